/*
 * Draws one square grid cell for a media item. A RelativeLayout stacks a full-size center-cropped
 * image, a translucent white mask, a centered type icon, a bottom caption strip over a dark
 * gradient and a bottom-right check icon. reset prepares the cell for new content: it sets the
 * CellType (null becomes IMAGE), which decides the type icon and the placeholder drawable, and it
 * clears the mask, caption, selection and listener. setUIChecked shows the mask and selects the
 * check icon together, and onMeasure makes the height equal the width.
 */
package com.qihoo360.mobilesafe.ui.common.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.mobilesafe.common.R;
import com.qihoo360.mobilesafe.ui.common.util.UiUtils;

public class CommonListCellP extends RelativeLayout {
    private ImageView contentImage;
    private View maskView;
    private ImageView typeIcon;
    private TextView descText;
    private ImageView checkIcon;

    /**
     * Set by reset; read by updateTypeIcon and getUIPlaceholder.
     */
    private CellType cellType = CellType.IMAGE;

    public CommonListCellP(Context context) {
        this(context, null);
    }

    public CommonListCellP(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonListCellP(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // cells bg
        contentImage = new ImageView(context);
        // Callers load the picture through getUIImageView; CENTER_CROP fills the square cell
        // without distorting the image.
        contentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams imageLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentImage, imageLP);

        // cells mask
        maskView = new View(context);
        // Translucent white veil, shown only while the cell is checked.
        maskView.setBackgroundColor(Color.parseColor("#66ffffff"));
        LayoutParams maskLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(maskView, maskLP);

        // cells type icon
        typeIcon = new ImageView(context);
        LayoutParams iconLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconLP.addRule(CENTER_IN_PARENT);
        addView(typeIcon, iconLP);

        // desc layout
        int padding = UiUtils.dp2px(context, 4F);
        descText = new TextView(context);
        // No font padding plus CENTER_VERTICAL keeps the caption centered in the fixed 21dp strip.
        descText.setIncludeFontPadding(false);
        descText.setGravity(Gravity.CENTER_VERTICAL);
        descText.setPadding(padding, 0, 0, 0);
        descText.setTextColor(getResources().getColor(R.color.inner_common_text_color_10));
        descText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.inner_common_font_size_f));
        // The strip goes from transparent at the top to translucent black at the bottom, darkening
        // the image behind the caption.
        descText.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x00000000, 0x4D000000}));
        LayoutParams descLP = new LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dp2px(context, 21F));
        descLP.addRule(ALIGN_PARENT_BOTTOM);
        addView(descText, descLP);

        // cells checkbox
        checkIcon = new ImageView(context);
        checkIcon.setImageResource(R.drawable.inner_row_checkbox2_selector);
        // The padding enlarges the icon's touch area; clicks on it go to the listener from
        // setUISelectedListener.
        checkIcon.setPadding(padding, padding, padding, padding);
        LayoutParams checkLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checkLP.addRule(ALIGN_PARENT_BOTTOM);
        checkLP.addRule(ALIGN_PARENT_RIGHT);
        addView(checkIcon, checkLP);

        // A new cell starts with the same defaults that a recycled one gets.
        reset(CellType.IMAGE);
    }

    /**
     * Call before binding each item; it leaves contentImage's current picture alone, so the caller
     * replaces it.
     */
    public void reset(CellType type) {
        cellType = type != null ? type : CellType.IMAGE;
        updateTypeIcon();
        maskView.setVisibility(View.GONE);
        setUIDescText(null);
        checkIcon.setSelected(false);
        checkIcon.setOnClickListener(null);
    }

    public ImageView getUIImageView() {
        return contentImage;
    }

    public void setUIDescText(CharSequence desc) {
        // Null or empty text hides the strip instead of showing an empty gradient bar.
        if (TextUtils.isEmpty(desc)) {
            descText.setVisibility(View.GONE);
        } else {
            descText.setVisibility(View.VISIBLE);
            descText.setText(desc);
        }
    }

    public void setUIChecked(boolean checked) {
        // Mask and check icon change together, so the veil and the selected state stay in step.
        maskView.setVisibility(checked ? View.VISIBLE : View.GONE);
        checkIcon.setSelected(checked);
    }

    public void setUISelectedListener(OnClickListener listener) {
        checkIcon.setOnClickListener(listener);
    }

    public Drawable getUIPlaceholder() {
        // VIDEO cells get the drawable of a background color resource; every other type gets
        // UiUtils.createRoundRectDrawable built from two background colors and 0.
        switch (cellType) {
            case VIDEO:
                return getContext().getResources().getDrawable(R.color.inner_common_bg_color_10);
            default:
                return UiUtils.createRoundRectDrawable(
                        getResources().getColor(R.color.inner_common_bg_color_7),
                        getResources().getColor(R.color.inner_common_bg_color_1),
                        0);
        }
    }

    public Drawable getUIErrorDrawable() {
        // A failed load shows the same drawable as a pending one.
        return getUIPlaceholder();
    }

    private void updateTypeIcon() {
        // Each of the four CellType values maps to its own icon resource.
        switch (cellType) {
            case VIDEO:
                typeIcon.setImageResource(R.drawable.inner_common_icon_video);
                break;
            case IMAGE:
                typeIcon.setImageResource(R.drawable.inner_common_icon_image);
                break;
            case EMOJI:
                typeIcon.setImageResource(R.drawable.inner_common_icon_emoji);
                break;
            case AVATAR:
                typeIcon.setImageResource(R.drawable.inner_common_icon_avatar);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rebuilds the height spec from the width's mode and size, so the cell is square: a width
        // of EXACTLY 360px gives a height spec of EXACTLY 360px, whatever height the parent
        // offered.
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(size, mode));
    }

    public static enum CellType {IMAGE, VIDEO, EMOJI, AVATAR}
}
