/*
 * Draws a circular close button with an X in a fixed 80 by 80 pixel square. A filled circle
 * slightly larger than the disc is drawn first in the background color, then the disc itself, then
 * two diagonal strokes in the button color.
 */
package com.qy.selfrd.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class ExitButton extends View {


    /**
     * Color of the X strokes. The one-argument constructor sets it to a light grey, and the
     * three-argument one takes it from the caller.
     */
    private int buttonColor;
    private int backgroundColor;

    public ExitButton(Context context) {
        super(context);
        buttonColor = Color.parseColor("#AEB8B9");
        backgroundColor = Color.WHITE;
        setWillNotDraw(false);
    }

    public ExitButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExitButton(Context context, int buttonColor, int backgroundColor) {
        super(context);
        this.buttonColor = buttonColor;
        this.backgroundColor = backgroundColor;
        setWillNotDraw(false);
    }

    private class Vector2 {
        int x;
        int y;

        Vector2(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        //显示阴影
        Paint shadow = new Paint();
        shadow.setAntiAlias(true); //设置抗锯齿
        shadow.setStyle(Paint.Style.FILL);//填充模式
        shadow.setColor(backgroundColor);
        // A circle 62 px across, centered at (40,40), one pixel wider on each side than the 60 px
        // disc drawn below.
        RectF shadowF = new RectF(9, 9, 71, 71);
        canvas.drawArc(shadowF, 0, 360, true, shadow);

        Paint back = new Paint();
        back.setAntiAlias(true); //设置抗锯齿
        back.setColor(backgroundColor);
        back.setStyle(Paint.Style.FILL);//填充模式
        back.setStrokeWidth(3);
        RectF backF = new RectF(10, 10, 70, 70);
        canvas.drawArc(backF, 0, 360, true, back);

        Paint paint = new Paint();
        paint.setAntiAlias(true); //设置抗锯齿
        paint.setColor(buttonColor);
        paint.setStyle(Paint.Style.FILL);//填充模式
        paint.setStrokeWidth(3);
        // Corners of a 30 px square centered at (40,40), the same center as the circles.
        Vector2 leftTopC = new Vector2(25, 25);
        Vector2 rightBottomC = new Vector2(55, 55);
        //画两个 XX ,绘制不闭合图形
        canvas.drawLine(leftTopC.x, leftTopC.y, rightBottomC.x, rightBottomC.y, paint);
        // The second diagonal runs from (55,25) to (25,55). It reads y for the start x and x for
        // the end y, which give the same numbers because each corner has equal x and y.
        canvas.drawLine(rightBottomC.x, leftTopC.y, leftTopC.y, rightBottomC.x, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's measure specs and always reports 80 by 80 px, matching the drawing
        // coordinates, which are raw pixels with no density scaling.
        setMeasuredDimension(80, 80);
    }
}
