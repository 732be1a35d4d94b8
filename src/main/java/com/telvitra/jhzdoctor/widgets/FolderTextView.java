/*
 * Shows text folded to a set number of lines, ending the last line with "..." and a clickable
 * unfold label that reports taps to a MyItemClickListener. setText records the caller's full text.
 * The first onDraw after a change calls resetText, which lays the text out with StaticLayout at
 * the measured width; it then either shows the text unchanged or replaces it with a truncated
 * SpannableString. tailorText binary-searches the cut point with finPos and falls back to
 * tailorTextBackUp. onMeasure clips the height to foldLine lines, and mHasDrawn and mIsInner keep
 * internal setText calls from overwriting the full text.
 */
package com.telvitra.jhzdoctor.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telvitra.jhzdoctor.R;

public class FolderTextView extends TextView {
    //更新这几个变量都应该重新走 onDraw
    private boolean mCanFoldAgain = false;
    /**
     * False means the next onDraw must rebuild the displayed text from mFullText; it is set true
     * at the end of each onDraw.
     */
    private boolean mHasDrawn = false;
    /**
     * True only between updateText and the end of the following onDraw, so setText can tell its
     * own truncated text from caller text.
     */
    private boolean mIsInner = false;

    //实际文本
    private String mFullText;
    private String mUnFoldText; //可以展开 查看全部部分对应的文字

    //最大行数
    private int mFoldLine;

    //排版的一些参数
    private float mLineSpacingMultiplier = 1.0F;
    /**
     * These copies of the TextView's spacing are fed into every StaticLayout, so measured line
     * counts match what TextView draws.
     */
    private float mLineSpacingExtra = 0.0F;

    //尾部颜色
    private int mTailColor;
    private MyItemClickListener myItemClickListener;

    private static final String TAG = "jsmith";

    /**
     * These counters only feed debug log messages.
     */
    private int mCountBinary = 0;
    private int mCountBackUp = 0;
    private int mCountOnDraw = 0;

    //默认参数
    private static final int DEFAULT_FOLD_LINE = 4;//默认展示行数
    private static final String DEFAULT_ELLIPSIZE = "..."; //省略号
    private static final String DEFAULT_UNFOLD_TEXT = "查看全部";//默认查看更多文字
    private static final int DEFAULT_TAIL_TEXT_COLOR = Color.BLUE;//默认颜色

    /**
     * Attached to the unfold label at the end of folded text. updateDrawState reads mTailColor at
     * each draw, so setTailColor needs no re-fold.
     */
    private ClickableSpan clickSpan = new ClickableSpan() {

        @Override
        public void onClick(View widget) {
            if (myItemClickListener != null) {
                myItemClickListener.onItemClick(widget);
            }
        }

        //修改点击文本的显示属性
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mTailColor);//设置文字颜色
        }
    };

    public FolderTextView(Context context) {
        this(context, null);
    }

    public void setMyItemClickListener(MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }

    public FolderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FolderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取相应属性的值（按 R.styleable.FolderTextView 中的下标）
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FolderTextView);
        mUnFoldText = ta.getString(R.styleable.FolderTextView_unFoldText);
        if (mUnFoldText == null) {
            mUnFoldText = DEFAULT_UNFOLD_TEXT;
        }

        // A foldLine below 1 would make getLineEnd(foldLine - 1) ask for line -1, so it is
        // rejected here.
        mFoldLine = ta.getInt(R.styleable.FolderTextView_foldLine, DEFAULT_FOLD_LINE);
        if (mFoldLine < 1) {
            throw new RuntimeException("foldLine must not less than 1");
        }

        mTailColor = ta.getColor(R.styleable.FolderTextView_tailColor, DEFAULT_TAIL_TEXT_COLOR);

        ta.recycle();
    }

    //保存传入的文本内容
    @Override
    public void setText(CharSequence text, BufferType type) {
        // Caller text replaces mFullText and forces a re-fold. Text from updateText is shown but
        // leaves mFullText untouched, unless mFullText is still empty.
        if (TextUtils.isEmpty(mFullText) || (!mIsInner)) {
            mHasDrawn = false;
            mFullText = String.valueOf(text);
        }
        super.setText(text, type);
    }

    //这两个方法也按需记录一下
    @Override
    public void setLineSpacing(float add, float mult) {
        mLineSpacingExtra = add;
        mLineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    //强制重绘界面
    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Layout layout = getLayout();
        int foldLine = getFoldLine();
        // Clips the height to the first foldLine laid-out lines, so the view is never taller than
        // its folded form, even before onDraw swaps the text.
        if (foldLine < layout.getLineCount()) {
            // getLineEnd(foldLine - 1) is the character offset just past the last visible line;
            // with foldLine 4 it is the end of line index 3.
            int lineEnd = layout.getLineEnd(foldLine - 1);
            if (lineEnd > 0) {
                // 恰好占满 foldLine 行的文本
                String strWhichHasExactlyFoldLine = getText().subSequence(0, lineEnd).toString();
                Log.d(TAG, "strWhichHasExactlyFoldLine-->" + strWhichHasExactlyFoldLine);
                //指定一个画笔测算一下文本行数
                layout = makeTextLayout(strWhichHasExactlyFoldLine);
                // The height becomes the clipped layout's height plus vertical padding, and the
                // width stays as TextView measured it.
                setMeasuredDimension(getMeasuredWidth(), (layout.getHeight() + getPaddingTop() + getPaddingBottom()));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d(TAG, "onDraw() " + (mCountOnDraw++) + ", getMeasuredHeight() " + getMeasuredHeight());
        // Folding waits until draw, when the view has been measured, because makeTextLayout needs
        // its width. Calling setText here triggers another layout and draw pass.
        if (!mHasDrawn) {
            // resetText may call setText, which sets mHasDrawn false again. The assignment after
            // super.onDraw runs later, so the flag still ends true.
            resetText();
        }
        super.onDraw(canvas);
        mHasDrawn = true;
        mIsInner = false;//mIsInner 标记文本是否由内部修改
    }

    public String getUnFoldText() {
        return mUnFoldText;
    }

    public void setUnFoldText(String unFoldText) {
        mUnFoldText = unFoldText;
        mHasDrawn = false;
        //只有在 onDraw 里才会考虑调用resetText() 所以这里去强制调用，走onDraw()里面检查是否调用resetText()
        invalidate();
    }

    public int getFoldLine() {
        return mFoldLine;
    }

    public void setFoldLine(int foldLine) {
        mFoldLine = foldLine;
        // The next draw folds the full text again at the new line count.
        mHasDrawn = false;
        invalidate();
    }

    public int getTailColor() {
        return mTailColor;
    }

    public void setTailColor(int tailColor) {
        mTailColor = tailColor;
        invalidate();
    }

    public boolean isCanFoldAgain() {
        return mCanFoldAgain;
    }

    public String getFullText() {
        return mFullText;
    }

    public void setCanFoldAgain(boolean canFoldAgain) {
        mCanFoldAgain = canFoldAgain;
        invalidate();
    }

    //创建一个 StaticLayout 用于测量文本
    private Layout makeTextLayout(String strWhichHasExactlyFoldLine) {
        // 继承TextView, 就去拿内部画笔
        // The measured width is already set in onMeasure, before layout assigns getWidth().
        return new StaticLayout(strWhichHasExactlyFoldLine, getPaint(), getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, mLineSpacingMultiplier, mLineSpacingExtra, true);
    }

    private void resetText() {
        int lineCount;
        CharSequence text;
        Layout layout = makeTextLayout(mFullText);
        lineCount = layout.getLineCount();
        // Text with no more than foldLine lines is shown as is. This setText is not marked
        // internal, so mFullText is reassigned the same value.
        if (lineCount <= getFoldLine()) {
            text = mFullText;
            setText(text);
        } else {
            text = createFoldSpan(mFullText);
            updateText(text);
            // LinkMovementMethod routes taps on the ClickableSpan to its onClick.
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void updateText(CharSequence text) {
        mIsInner = true;
        setText(text);
    }

    private SpannableString createFoldSpan(String textNeedModify) {
        long time = System.currentTimeMillis();
        String strWhichHasExactlyFoldLine = tailorText(textNeedModify);
        Log.d(TAG, System.currentTimeMillis() - time + "ms");
        //我再生成一次  span
        int index = strWhichHasExactlyFoldLine.length() - mUnFoldText.length();
        int end = strWhichHasExactlyFoldLine.length();
        //我生成了一个新的 SpannableString
        SpannableString newSpannableString = new SpannableString(strWhichHasExactlyFoldLine);
        //给新的截断字符串设置点击事件
        newSpannableString.setSpan(clickSpan, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return newSpannableString;
    }

    /**
     * Runs when the binary search ends without an exact fit. It first tries the whole text plus
     * "..." and the label, returning that if it fits in foldLine lines. Otherwise it cuts the text
     * one character short of where the foldLine-th line ended and runs tailorText again. A line
     * end of 1 or less gives just the ellipsis and the label.
     */
    private String tailorTextBackUp(String originalText) {
        Log.d(TAG, "使用备用方法: tailorTextBackUp() " + (mCountBackUp++));
        StringBuilder strOri = new StringBuilder(originalText);
        strOri.append(DEFAULT_ELLIPSIZE);
        strOri.append(mUnFoldText);
        //判断没有被截断的行数
        Layout layout = makeTextLayout(strOri.toString());
        int lineCount = layout.getLineCount(); //加了一串 省略号...
        if (lineCount > getFoldLine()) {
            int index = 0;
            // 最后一行的结束位置
            int lineEnd = layout.getLineEnd(getFoldLine() - 1);
            if (originalText.length() < lineEnd) { // 文本长度小于结尾位置
                lineEnd = originalText.length();
            }
            if (lineEnd <= 1) {
                return DEFAULT_ELLIPSIZE + mUnFoldText;
            }
            //要缩小，省略号会占用一个空间
            CharSequence shortened = originalText.subSequence(index, lineEnd-1);
            return tailorText(shortened.toString());
        } else {
            return strOri.toString();
        }
    }

    /**
     * Binary search over cut positions from 0 to length-1. A finPos of 1 means too long, so right
     * moves below mid; -1 means too short, so left moves above it. For 100 characters mid starts
     * at 49; if too long, right becomes 48 and mid 24; if then too short, left becomes 25 and mid
     * 36.
     */
    private String tailorText(String originalText) {
        int left = 0;
        int right = originalText.length() - 1;
        int mid = (left + right) / 2;
        int value = finPos(originalText, mid);
        while (value != 0 && right > left) {
            Log.d(TAG, "使用二分法: tailorText() " + (mCountBinary++));
            if (value > 0) {
                right = mid-1;
            } else if(value < 0) {
                left = mid+1;
            }
            mid = (left + right) / 2;
            value = finPos(originalText, mid);
        }
        Log.d(TAG, "mid is: " + mid);

        // An exact fit keeps the text up to mid, then adds "..." and the label.
        if (value == 0) {
            StringBuilder strOri = new StringBuilder(originalText.substring(0, mid));
            strOri.append(DEFAULT_ELLIPSIZE);
            strOri.append(mUnFoldText);
            return strOri.toString();
        } else {
            return tailorTextBackUp(originalText);
        }
    }

    /**
     * Returns 0 when the prefix plus "..." plus the label fills exactly foldLine lines and one
     * more character "A" would start a new line, so the label ends the last line. Returns 1 when
     * the candidate already needs more lines, and -1 otherwise, including when it fits but leaves
     * room.
     */
    private int finPos(String originalText, int mid) {
        String strOri = originalText.substring(0, mid) + DEFAULT_ELLIPSIZE + mUnFoldText;
        Layout layout = makeTextLayout(strOri);
        Layout layoutPlusA = makeTextLayout(strOri + "A");
        int lineCount = layout.getLineCount();
        int lineCountPlusA = layoutPlusA.getLineCount();
        if (lineCount == getFoldLine() && lineCountPlusA == getFoldLine() + 1) {
            return 0;
        } else if(lineCount > getFoldLine()) {
            // 1 表示文本过长，需要截短
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * 点击事件
     */
    public interface MyItemClickListener {
        void onItemClick(View view);
    }
}
