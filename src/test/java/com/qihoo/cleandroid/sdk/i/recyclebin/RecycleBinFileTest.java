package com.qihoo.cleandroid.sdk.i.recyclebin;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecycleBinFileTest {

   @Test
   public void readsBackEqualFromAParcel() {
      RecycleBinFile file = new RecycleBinFile();
      file.path = "/sdcard/DCIM/a.jpg";
      file.name = "a.jpg";
      file.trashPath = "/sdcard/.trash/1";
      file.size = 0x100000001L;
      file.type = 2;
      file.extension = "jpg";
      file.clearType = 3;
      file.modifiedTime = 1700000000000L;
      file.isDirectory = true;

      Parcel parcel = Parcel.obtain();
      file.writeToParcel(parcel, 0);
      parcel.setDataPosition(0);
      RecycleBinFile back = RecycleBinFile.CREATOR.createFromParcel(parcel);
      parcel.recycle();

      assertEquals(file, back);
   }
}
