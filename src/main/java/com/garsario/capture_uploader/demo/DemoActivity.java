/*
 * Demo screen that, on creation, queues several sample map records, a map pair and one radar
 * record to the upload service, then schedules two more requests 12 and 20 seconds later. Each
 * enqueue call only starts the service, and the service handles the intents one at a time in
 * arrival order. So the save-only requests sent at start and at 12 seconds are stored before the
 * upload-only request at 20 seconds sends every upload item. The text view receives whatever
 * string the demo method returns.
 */
package com.garsario.capture_uploader.demo;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.garsario.capture_uploader.R;
import com.garsario.capture_uploader.database.UploaderDatabase;
import com.garsario.capture_uploader.database.entity.MapData;
import com.garsario.capture_uploader.database.entity.RadarData;
import com.garsario.capture_uploader.service.UploadService;
import com.dornezo.report.FirstStartStats;

public class DemoActivity extends AppCompatActivity {

    public static final String TAG = "DemoActivity";

    TextView resultView;
    UploaderDatabase database;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);

        //you should call it in your Application.onCreate method ,just for buried point
        FirstStartStats.initReporter(this, getResources().getString(R.string.app_name));


        //打开本地数据库
        database = UploaderDatabase.getInstance(this);


        // The layout must be set before this lookup, or findViewById finds no view.
        resultView = findViewById(R.id.textView);

        // Runs on the main thread during onCreate; it stays quick because every call inside only
        // builds an intent and starts the service.
        resultView.setText(runUploadDemo());
    }


    private String runUploadDemo() {
        StringBuilder builder = new StringBuilder();
        /**
         * 写入图片
         */
        Log.e(TAG, "start upload mapData");
        // Type 1 record sent with action 2: the service stores it, creates an upload item with
        // status 100 and then uploads pending items straight away.
        MapData mapData = new MapData.MapDataBuilder()
                .setScale("100")
                .setWidth("1920")
                .setHeight("1080")
                .setCenterX("360")
                .setCenterY("90")
                .setImagePath("/SDCard/123.png")
                .setOverlayPath("/SDCard/456.png")
                .setType(1)
                .build();

        UploadService.enqueueMapData(this, 2, mapData);


        /**
         * 写入图片 ，再写入同样的对调一下Id
         */
        //really upload ,insert then upload
        Log.e(TAG, "start add mapData1");
        // Same geometry as the first record, but with the image and overlay paths swapped and type
        // 2; it is also saved and uploaded at once via action 2.
        MapData mapData1 = new MapData.MapDataBuilder()
                .setScale("100")
                .setWidth("1920")
                .setHeight("1080")
                .setCenterX("360")
                .setCenterY("90")
                .setImagePath("/SDCard/456.png")
                .setOverlayPath("/SDCard/123.png")
                .setType(2)
                .build();
        UploadService.enqueueMapData(this, 2, mapData1);

        // Action 1 pairs the two records without uploading. Because the first record has type 1,
        // the service swaps their image paths before saving, so the first gets /SDCard/456.png and
        // the second /SDCard/123.png; each also takes the other's file path as its related path.
        UploadService.enqueueMapPair(this, 1, mapData, mapData1);

        // A Handler created here posts to the main thread's looper, so this runs about 12000 ms
        // later on the main thread, provided the activity's process is still alive.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "start upload mapData2");
                MapData mapData = new MapData.MapDataBuilder()
                        .setScale("100")
                        .setWidth("1920")
                        .setHeight("1080")
                        .setCenterX("360")
                        .setCenterY("90")
                        .setImagePath("/SDCard/456.png")
                        .setOverlayPath("/SDCard/123.png")
                        .setType(1).setX("1000").setY("1910")
                        .build();
                // Action 1 only stores this record with X and Y set; it waits for a later upload
                // run.
                UploadService.enqueueMapData(DemoActivity.this, 1, mapData);
            }
        }, 12000);

        // Fires at about 20000 ms, after the 12-second request has been queued.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "start upload handler");
                // Action 3 never reads the data extra, so passing null is accepted here; the
                // service uploads every stored item, not just pending ones.
                UploadService.enqueueMapData(DemoActivity.this, 3, null);
            }
        }, 20000);


        //radar upload
        UploadService.enqueueRadarData(this, 1, new RadarData.RadarDataBuilder()
                .setPackageName("com.pubg.ig")
                .setVersion("1.1.1")
                .setWidth("100")
                .setHeight("2000").setMode("1")
                .setAngle("90").setXLabel("圆环中心坐标x")
                .setYLabel("圆环心中坐标y")
                .setLength("圆环长度").setFilePath("/sdcard/123.jpg").build());


        // Type 3 skips the related-record lookup in the service, so its description is saved as
        // given; action 1 stores it without uploading.
        UploadService.enqueueMapData(this, 1, new MapData.MapDataBuilder()
                .setScale("100")
                .setWidth("1920")
                .setHeight("1080")
                .setCenterX("360")
                .setCenterY("90")
                .setImagePath("/SDCard/123.png")
                .setDescription("检测到的是什么，具体和陈晓确认字段")
                .setType(3)
                .build());

        // Type 0 record carrying a click event name; like the one above, it is stored with action
        // 1 and sent only by a later upload run.
        UploadService.enqueueMapData(this, 1, new MapData.MapDataBuilder()
                .setScale("100")
                .setWidth("1920")
                .setHeight("1080")
                .setCenterX("360")
                .setCenterY("90")
                .setImagePath("/SDCard/123.png")
                .setType(0) //add onclick event
                .setEvent("event_click_***")
                .build());

        //测试时请在界面显示结果

        return builder.toString();
    }
}
