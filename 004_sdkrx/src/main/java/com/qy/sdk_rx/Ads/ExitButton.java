/*
 * Draws a fixed-size close button: a grey disc, a white disc just inside it and a red cross on
 * top. onMeasure ignores the parent's constraints and always reports 80 by 80, and every
 * coordinate in draw is a raw pixel inside that box, so the button does not scale with screen
 * density.
 */
package com.qy.sdk_rx.Ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class ExitButton extends View {
    public ExitButton(Context context) {
        super(context);
        this.setWillNotDraw(false);//让组件调用onDraw函数绘制
    }

    public ExitButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Paint p = new Paint();
        p.setAntiAlias(true);//去除锯齿
        p.setStyle(Paint.Style.FILL);//设置画笔模式为填充
        p.setColor(Color.parseColor("#AEB8B9"));
        // The grey disc spans 9 to 71 and the white one 10 to 70, so only a one-pixel grey ring
        // stays visible around the white face.
        RectF oval = new RectF(9, 9, 71, 71);// 设置个新的长方形，扫描测量
        canvas.drawArc(oval, 0, 360, true, p);//第二个参数是角度，第三个参数是多少度，第四个参数是否显示半径，最后一个是画笔
        Paint p2 = new Paint();//再次实例化一个画笔，把宽度调整
        p2.setAntiAlias(true);
        p2.setColor(Color.WHITE);
        p2.setStyle(Paint.Style.FILL);
        p2.setStrokeWidth(3);
        RectF oval2 = new RectF(10, 10, 70, 70);// 设置个新的长方形，扫描测量
        canvas.drawArc(oval2, 0, 360, true, p2);
        Paint paintLine = new Paint();
        paintLine.setAntiAlias(true);
        paintLine.setColor(Color.RED);
        paintLine.setStyle(Paint.Style.FILL);
        paintLine.setStrokeWidth(3);
        // The diagonals from (20,20) to (60,60) and from (60,20) to (20,60) form a 40-pixel cross
        // centred at (40,40), the same centre as both discs.
        Vector2 topLeft = new Vector2(20, 20);
        Vector2 bottomRight = new Vector2(60, 60);
        canvas.drawLine(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y, paintLine);
        canvas.drawLine(bottomRight.x, topLeft.y, topLeft.x, bottomRight.y, paintLine);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Called after super, so these fixed pixel sizes override whatever the measure specs asked
        // for.
        setMeasuredDimension(80, 80);
    }
    private class Vector2 {
        int x;
        int y;

        Vector2(int _x, int _y) {
            x = _x;
            y = _y;
        }
    }
}
