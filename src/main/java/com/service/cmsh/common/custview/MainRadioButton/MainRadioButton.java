/*
 * Draws a red round badge with a white count near the top, right of the button's center, once a
 * positive number is set. setmNum stores the count and invalidates the view, and onDraw then
 * repaints. The two paints are set up once in the constructor and reused on every draw.
 */
package com.service.cmsh.common.custview.MainRadioButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.service.cmsh.R;

/**
 * 底部tab按钮，右上角可显示未处理数量角标，数量为0时不显示。
 */
public class MainRadioButton extends RadioButton {

    private int mNum = 0;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint numPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MainRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(getResources().getColor(R.color.views_badge_red));
        circlePaint.setStyle(Paint.Style.FILL);
        numPaint.setColor(getResources().getColor(R.color.views_white));
        // The 10 is in sp: multiplying by scaledDensity follows the user's font scale, e.g. 10 ×
        // 3.0 gives 30px.
        numPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        numPaint.setTextAlign(Paint.Align.CENTER);
        numPaint.setFakeBoldText(true);
    }

    /**
     * 设置角标数字，0 隐藏角标
     */
    public void setmNum(int num) {
        this.mNum = num;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mNum <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // Sizes are dp scaled by density. At density 2 the radius is 16px, the center sits 28px
        // right of the middle, and cy is 16 + 2 = 18px.
        float radius = 8 * density;
        // 圆心在按钮中线右侧，贴近顶部
        float cx = getWidth() / 2f + 14 * density;
        float cy = radius + 1 * density;
        canvas.drawCircle(cx, cy, radius, circlePaint);
        Paint.FontMetrics fm = numPaint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting their mean puts the glyphs'
        // vertical middle on cy. With ascent -9 and descent 3 the baseline is cy + 3.
        float baseline = cy - (fm.ascent + fm.descent) / 2;
        canvas.drawText(String.valueOf(mNum), cx, baseline, numPaint);
    }
}
