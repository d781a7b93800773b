package app.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meltara.speech.voicereadsdk.R;

import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class UnreadChaptersDialog extends BaseDialog {
    public LinearLayout dotContainer;
    public TextView titleText;
    public RelativeLayout markerLayer;
    public ImageView handIcon;

    // 尺寸+边距（像素值，初始化时预计算）
    public final float itemWidth;
    public final float itemHeight;
    public final float itemSpacing;
    public final float rowPadding;
    public final float bottomOffset;

    public UnreadChaptersDialog(@NonNull Context context, int totalCount, int readCount, List<Integer> readLabels) {
        super(context, R.style.g);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.X);

        Resources res = getContext().getResources();
        dotContainer = findViewById(R.id.x2);
        titleText = findViewById(R.id.L3);
        markerLayer = findViewById(R.id.X0);
        handIcon = findViewById(R.id.g0);

        // 未读提示
        TextView unreadText = findViewById(R.id.d5);
        unreadText.setText(Html.fromHtml(String.format("您还有<font color='#FF1717'>%d篇</font>未阅读", totalCount - readCount)));

        // 预计算通用尺寸
        itemWidth = res.getDimension(R.dimen.q);
        itemHeight = res.getDimension(R.dimen.z);
        itemSpacing = res.getDimension(R.dimen.N);
        rowPadding = res.getDimension(R.dimen.d);
        bottomOffset = res.getDimension(R.dimen.m);

        // 初始化阅读状态（1 = 已读）
        int[] readState = new int[totalCount];
        for (Integer label : readLabels) {
            int idx = label - 1;
            if (idx >= 0 && idx < totalCount) {
                readState[idx] = 1;
            }
        }

        addDots(totalCount, readState);

        // 计算高亮块插入位置
        View lastFixedView = findViewById(R.id.p1);
        int insertIndex = ((ViewGroup) lastFixedView.getParent()).indexOfChild(lastFixedView);

        // 生成高亮标记块
        List<Rect> ranges = findUnreadRanges(readState);
        for (Rect range : ranges) {
            addHighlight(range, totalCount, insertIndex);
        }

        // 手型指示位置（复用预计算值）
        moveHand(readState);
    }

    /**
     * 找出未读区间
     */
    public final List<Rect> findUnreadRanges(int[] readState) {
        List<Rect> ranges = new ArrayList<>();
        Rect current = new Rect();

        for (int i = 0; i < readState.length; i++) {
            // top赋值
            if (readState[i] == 0 && (i - 1 < 0 || readState[i - 1] != 0)) {
                current.top = i;
            }

            // bottom赋值
            if (readState[i] == 0 && (i + 1 > (readState.length - 1) || readState[i + 1] != 0)) {
                current.bottom = i;
                ranges.add(current);
                current = new Rect();
            }
        }

        return ranges;
    }

    public final void addDots(int total, int[] readState) {
        for (int i = 0; i < total; i++) {
            View itemView = getLayoutInflater().inflate(R.layout.u0, dotContainer, false);
            TextView dotTxt = itemView.findViewById(R.id.d5);
            ImageView dotImg = itemView.findViewById(R.id.E0);

            dotTxt.setText(String.format("点我阅读第%d篇", i + 1));

            if (readState[i] == 0) {
                itemView.setBackgroundResource(R.drawable.e);
                dotImg.setImageResource(R.drawable.o);
                dotTxt.setTextColor(Color.parseColor("#FF4A58"));
                dotTxt.setTypeface(null, Typeface.BOLD);
            }

            dotContainer.addView(itemView);
        }
    }

    public final void addHighlight(Rect range, int total, int baseIndex) {
        View markerView = new View(getContext());

        int spanCount = range.bottom - range.top + 1;
        float blockHeight = itemHeight * spanCount + itemSpacing * (spanCount - 1) + rowPadding;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) itemWidth, (int) blockHeight);
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.p1);

        float bottomGap = bottomOffset + (total - 1 - range.bottom) * (itemSpacing + itemHeight);
        lp.bottomMargin = (int) bottomGap;
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        markerView.setBackgroundResource(R.drawable.h);
        markerLayer.addView(markerView, baseIndex + 1, lp);
    }

    public final void moveHand(int[] readState) {
        int firstUnread = 0;
        for (int i = 0; i < readState.length; i++) {
            if (readState[i] == 0) {
                firstUnread = i;
                break;
            }
        }

        float dotHeight = getContext().getResources().getDimension(R.dimen.f);
        int handMove = (int) (dotHeight + (itemSpacing + itemHeight) * firstUnread);
        ViewUtils.setMarginTop(handIcon, handMove);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getAttributes().dimAmount = 0f;

        ValueAnimator anim = ValueAnimator.ofInt(0, 4);
        anim.setDuration(1000);
        anim.setRepeatCount(2);
        anim.addUpdateListener(new DotsAnimationUpdater(this));
        anim.addListener(new UnreadDismissListener(this));
        anim.start();
    }
}
