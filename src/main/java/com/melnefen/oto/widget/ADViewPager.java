/*
 * A FrameLayout that shows a swipeable strip of images loaded with Glide, with a row of dot
 * indicators laid over its bottom edge and optional automatic paging every three seconds.
 * setImageUri is the main entry: it copies the addresses, makes the adapter rebuild every page,
 * rebuilds the dots, returns to page 0 and reschedules. The image array and the playing and
 * autoPlay flags are shared by the paging Runnable, schedule and the adapter. Paging needs
 * startPlay, autoPlay, at least two images and attachment to a window. It is paused by a drag or a
 * detach and restarted when scrolling settles or the view is attached again.
 */
package com.melnefen.oto.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

/**
 * 广告轮播: 一个 ViewPager 加一排指示点, 在代码里创建
 * 用法: setIndicatorDrawableChecked(..).setIndicatorDrawableUnchecked(..).setAutoPlay(true)
 *      .setDisplayIndicator(true).setIndicatorGravity(..).setImageUri(urls).startPlay();
 * 点击第 i 页时打开 setTargetActivity 给的界面, 并带上 "url" = setBannerHref 的第 i 个链接
 */
public class ADViewPager extends FrameLayout {

    /**
     * Delay in milliseconds before each automatic page turn, used both by schedule and by each
     * re-post in playTask.
     */
    private static final long PLAY_INTERVAL = 3000;

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private BannerAdapter adapter;

    /**
     * Starts as an empty array rather than null, so getCount, buildIndicator and playTask can read
     * its length before setImageUri is ever called.
     */
    private String[] imageUris = new String[0];
    /**
     * May be null or shorter than imageUris; openTarget then sends a null url.
     */
    private String[] bannerHrefs;
    private Class<?> targetActivity;

    private int checkedRes;
    private int uncheckedRes;
    private boolean autoPlay;
    private int indicatorGravity = Gravity.CENTER;

    /**
     * Set only by startPlay, so no page turns before startPlay even when autoPlay is true.
     */
    private boolean playing;
    /**
     * Bound to the main looper, so playTask runs on the UI thread where viewPager may be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            int count = imageUris.length;
            // The flags and count are checked again when the task runs, because autoPlay or the
            // image list can change between posts; returning here ends the chain.
            if (!playing || !autoPlay || count < 2) {
                return;
            }
            // Wraps past the last page: with 3 images, page 2 gives (2 + 1) % 3 = 0, scrolled
            // smoothly.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            // The smooth scroll later reaches SCROLL_STATE_IDLE, and schedule then removes this
            // post and posts a new one, so at most one turn stays pending.
            handler.postDelayed(this, PLAY_INTERVAL);
        }
    };

    public ADViewPager(Context context) {
        super(context);
        // Each of the three constructors ends in init, so the children always exist before any
        // setter runs.
        init(context);
    }

    public ADViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ADViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        viewPager = new ViewPager(context);
        adapter = new BannerAdapter();
        viewPager.setAdapter(adapter);
        // The pager is added first so that the indicator row added after it draws on top of the
        // images.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Still the default CENTER here, because init runs inside the constructor;
        // setIndicatorGravity changes it later.
        indicatorLayout.setGravity(indicatorGravity);
        int padding = dp(6);
        indicatorLayout.setPadding(padding, padding, padding, padding);
        // Full width and pinned to the bottom, so the row's own gravity decides where the dots sit
        // across it.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        addView(indicatorLayout, params);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Runs for swipes and for playTask turns alike, so the checked dot always follows
                // the page.
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 手指拖动时暂停, 松开后继续
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // A drag cancels the pending turn so the pager does not jump away under the
                    // user's finger.
                    handler.removeCallbacks(playTask);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Any settled scroll, after a drag or an automatic turn, starts a full new
                    // interval.
                    schedule();
                }
            }
        });
    }

    public ADViewPager setIndicatorDrawableChecked(int resId) {
        this.checkedRes = resId;
        // The dots refresh at once, so these setters work whether they are called before or after
        // setImageUri.
        updateIndicator(viewPager.getCurrentItem());
        return this;
    }

    public ADViewPager setIndicatorDrawableUnchecked(int resId) {
        this.uncheckedRes = resId;
        updateIndicator(viewPager.getCurrentItem());
        return this;
    }

    public ADViewPager setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Turning autoPlay on does not post anything; startPlay, setImageUri, attachment or a
        // settled scroll does that.
        if (!autoPlay) {
            handler.removeCallbacks(playTask);
        }
        return this;
    }

    public ADViewPager setDisplayIndicator(boolean display) {
        indicatorLayout.setVisibility(display ? View.VISIBLE : View.GONE);
        return this;
    }

    public ADViewPager setIndicatorGravity(int gravity) {
        this.indicatorGravity = gravity;
        indicatorLayout.setGravity(gravity);
        return this;
    }

    /**
     * 设置图片地址(完整的 http 地址); 再次调用时替换原来的图片
     */
    public ADViewPager setImageUri(String[] uris) {
        // The pending turn is dropped before the swap; schedule at the end posts a fresh one if
        // the new list allows it.
        handler.removeCallbacks(playTask);
        // A null argument becomes an empty list; the clone keeps later changes to the caller's
        // array out of the pager.
        imageUris = uris == null ? new String[0] : uris.clone();
        // Because getItemPosition returns POSITION_NONE, this makes the pager destroy and
        // re-create every page.
        adapter.notifyDataSetChanged();
        buildIndicator();
        if (imageUris.length > 0) {
            // Goes back to the first page without animation; skipped when the list is empty.
            viewPager.setCurrentItem(0, false);
        }
        updateIndicator(viewPager.getCurrentItem());
        schedule();
        return this;
    }

    /**
     * 每张图片对应的链接, 点击时读取
     */
    public ADViewPager setBannerHref(String[] hrefs) {
        this.bannerHrefs = hrefs;
        return this;
    }

    /**
     * 点击图片时打开的界面
     */
    public ADViewPager setTargetActivity(Class<?> target) {
        this.targetActivity = target;
        return this;
    }

    /**
     * 开始轮播; 重复调用只保留一个定时器
     */
    public ADViewPager startPlay() {
        // schedule removes any pending post before adding one, so repeated calls leave a single
        // timer.
        playing = true;
        schedule();
        return this;
    }

    private void schedule() {
        handler.removeCallbacks(playTask);
        // The attachment check stops posts while detached; onAttachedToWindow calls schedule again
        // to make up for it.
        if (playing && autoPlay && imageUris.length > 1 && ViewCompat.isAttachedToWindow(this)) {
            handler.postDelayed(playTask, PLAY_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending post is cancelled; playing stays true, so paging resumes after the view
        // is attached again.
        handler.removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    private void buildIndicator() {
        indicatorLayout.removeAllViews();
        // Zero or one image gets no dots, and updateIndicator then has nothing to mark.
        if (imageUris.length < 2) {
            return;
        }
        for (int i = 0; i < imageUris.length; i++) {
            ImageView dot = new ImageView(getContext());
            // Each dot is 8dp square with 3dp on each side, so dot centres are 14dp apart.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            indicatorLayout.addView(dot, params);
        }
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ImageView dot = (ImageView) indicatorLayout.getChildAt(i);
            // A position with no matching dot leaves every dot unchecked.
            dot.setImageResource(i == position ? checkedRes : uncheckedRes);
        }
    }

    private void openTarget(int position) {
        Class<?> target = targetActivity;
        if (target == null) {
            return;
        }
        String[] hrefs = bannerHrefs;
        // With 3 images and 2 links, a click on page 2 finds 2 < 2 false and sends a null url.
        String url = (hrefs != null && position < hrefs.length) ? hrefs[position] : null;
        getContext().startActivity(new Intent(getContext(), target).putExtra("url", url));
    }

    private int dp(float value) {
        // The result is cut down to a whole pixel count: 6dp at density 1.5 gives 9.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUris.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView itself, as returned from instantiateItem.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // 图片替换后重新创建每一页
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTarget(position);
                }
            });
            Glide.with(container.getContext()).load(imageUris[position]).into(imageView);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ImageView that instantiateItem returned as this page's key.
            container.removeView((View) object);
        }
    }
}
