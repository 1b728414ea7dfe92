/*
 * Shows a full-screen, three-page image walkthrough, then hands over to MainActivity. init builds
 * all three page views once and stores them in mGuideItems. GuidePageAdapter only attaches and
 * detaches those same views as ViewPager pages, and the CircleIndicator tracks the current
 * position. Tapping the third page or the skip button starts MainActivity and finishes this
 * screen. GuideActivity_ViewBinding fills mViewPager and mCircleIndicator, so binding has to
 * happen before init runs.
 */
package com.elnora.ydp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.soldevel.common.mvp.MvpPresenter;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class GuideActivity extends AppActivity {

    /**
     * Assigned by GuideActivity_ViewBinding; null before binding and after unbind.
     */
    ViewPager mViewPager;
    CircleIndicator mCircleIndicator;

    /**
     * Holds the three prebuilt page views in page order. The adapter serves pages straight from
     * this list, so it must be filled before the adapter is set.
     */
    private ArrayList<View> mGuideItems;

    /**
     * Plain launcher that adds no extras or flags.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature only works before any content view is set, so the no-title and
        // fullscreen window settings come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//no title bar
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;//full screen flag
        Window window = getWindow();
        window.setFlags(flag, flag);
        super.onCreate(savedInstanceState);
    }

    /**
     * This screen uses no presenter.
     */
    @Override
    protected MvpPresenter initPresenter() {
        return null;
    }

    @Override
    public boolean isShowBottomLine() {
        return false;
    }

    @Override
    public boolean isShowActionBar() {
        return false;
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        // Order matters: the pages must exist before the adapter is asked for its count, and the
        // indicator reads the pager's adapter, so it is attached last.
        initViewGuideItem();
        mViewPager.setAdapter(new GuidePageAdapter());
        mCircleIndicator.setViewPager(mViewPager);
    }

    @Override
    protected boolean isUseImmersion() {
        return false;
    }

    @Override
    protected int getStatusBarColor() {
        return ContextCompat.getColor(this,R.color.app_color_login_error);
    }

    private void initViewGuideItem() {
        // The constructor takes the background id first and the foreground id second. Each guide
        // drawable therefore goes to the foreground image, and the background stays unset because
        // 0 fails the > 0 check in getGuideItemNew.
        View v1 = getGuideItemNew(new GuideItemVo(0, R.drawable.bg_guide1, null), 1);
        View v2 = getGuideItemNew(new GuideItemVo(0, R.drawable.bg_guide2, null), 2);
        View v3 = getGuideItemNew(new GuideItemVo(0, R.drawable.bg_guide3, null), 3);
        // Only the last page is clickable. It opens the main screen and finishes this one, so Back
        // does not return to the guide.
        v3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.start(GuideActivity.this);
                finish();
            }
        });
        mGuideItems = new ArrayList<>();
        mGuideItems.add(v1);
        mGuideItems.add(v2);
        mGuideItems.add(v3);
        // Skip performs the same hand-over from any page.
        findViewById(R.id.iv_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.start(GuideActivity.this);
                finish();
            }
        });
    }

    /**
     * Inflates one page and fills its image views; ids of 0 or less leave the layout's own images
     * in place. Position is 1-based, and only 3 gets the enter button.
     */
    View getGuideItemNew(GuideItemVo mItemVo, int position) {
        // Inflated with no parent because the adapter's instantiateItem attaches the view to the
        // pager later.
        View view = getLayoutInflater().inflate(R.layout.item_guide, null);
        ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
        ImageView bgImage = (ImageView) view.findViewById(R.id.bgImage);
        if (position == 3) {
            String res = "ic_enter";
            // getIdentifier returns 0 when no drawable of that name exists, in which case btImage
            // keeps its layout visibility.
            int resId = getResources().getIdentifier(res, "drawable", getPackageName());
            if (resId > 0) {
                ImageView btImage = (ImageView) view.findViewById(R.id.btImage);
                btImage.setVisibility(View.VISIBLE);
                btImage.setImageResource(resId);
            }
        }

        if (mItemVo.getImageRes() > 0) {
            ivImage.setImageResource(mItemVo.getImageRes());
        }
        if (mItemVo.getBgImageRes() > 0) {
            bgImage.setImageResource(mItemVo.getBgImageRes());
        }
        return view;
    }

    /**
     * Every page is a prebuilt view kept in mGuideItems, so the view itself serves as the page key
     * object and is reused whenever the page is shown again.
     */
    class GuidePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mGuideItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches because instantiateItem returns the very view it added.
            return view.equals(object);

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mGuideItems.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the pager; it stays in mGuideItems for reuse.
            container.removeView((View) object);
        }
    }

    /**
     * Holder for one page's background and foreground drawable ids plus a click listener.
     */
    public class GuideItemVo {
        int bgImageRes;
        int imageRes;
        View.OnClickListener onClickBeginListener;

        public GuideItemVo(int bgImageRes, int imageRes, View.OnClickListener onClickBeginListener) {
            this.bgImageRes = bgImageRes;
            this.imageRes = imageRes;
            this.onClickBeginListener = onClickBeginListener;
        }

        public int getBgImageRes() {
            return bgImageRes;
        }

        public void setBgImageRes(int bgImageRes) {
            this.bgImageRes = bgImageRes;
        }

        public int getImageRes() {
            return imageRes;
        }

        public void setImageRes(int imageRes) {
            this.imageRes = imageRes;
        }

        public View.OnClickListener getOnClickBeginListener() {
            return onClickBeginListener;
        }

        public void setOnClickBeginListener(View.OnClickListener onClickBeginListener) {
            this.onClickBeginListener = onClickBeginListener;
        }
    }
}
