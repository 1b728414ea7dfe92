package com.elnora.ydp.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnora.ydp.R;
import com.soldevel.network.entity.PerformanceResult;
import com.soldevel.pageview.transform.Transformer;
import com.soldevel.pageview.view.PageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;
import java.util.Arrays;
import java.util.Collections;

/**
 * The home performance card: a looping, auto-playing PageView with PerformanceAdapter, set up as HomeAdapter does.
 */
@RunWith(RobolectricTestRunner.class)
public class PerformanceAdapterTest {
    private PageView pageView;
    private PerformanceAdapter adapter;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pageView = new PageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.loop, "true").addAttribute(R.attr.autoplay, "true").build());
        activity.setContentView(pageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adapter = new PerformanceAdapter(activity);
        pageView.hideIndicatorContainer(1);
        pageView.addPageTransformer(Transformer.ZoomOutSlide.getTransformer());
        if (pageView.getPageCount() == 0) {
            pageView.setAdapter(adapter);
        }
    }

    private static PerformanceResult result(int orders, String money, int customers, Boolean customerRight) {
        PerformanceResult r = new PerformanceResult();
        r.setOrderCount(orders);
        r.setOrderMoney(new BigDecimal(money));
        r.setCustomerCount(customers);
        r.setHasCustomerRightCode(customerRight);
        return r;
    }

    /** the page shown now */
    private View shown() {
        ShadowLooper.idleMainLooper();
        RecyclerView recycler = pageView.findViewById(R.id.pageview_recycler);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (recycler.getChildAt(i).getLeft() == 0) {
                return recycler.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static String numbers(View page) {
        return text(page, R.id.tv_order_num) + " " + text(page, R.id.tv_order_money) + " " + text(page, R.id.tv_new_customer);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTodaysNumbersShortenedAndTheEyeHidesThemAlsoAfterARefresh() {
        adapter.updateAll(Collections.singletonList(result(12345, "123456789.5", 8, null)));
        View page = shown();
        assertEquals("1.23万 1.23亿 8", numbers(page));
        assertEquals(View.GONE, pageView.findViewById(R.id.pageview_indicator).getVisibility());

        page.findViewById(R.id.bt_eye).performClick();
        assertEquals("*** *** ***", numbers(page));
        // MainActivity's refresh of the card hands the adapter new data; the numbers stay hidden
        adapter.updateAll(Collections.singletonList(result(3, "99.50", 1, false)));
        page = shown();
        assertEquals("*** *** ***", numbers(page));
        page.findViewById(R.id.bt_eye).performClick();
        assertEquals("3 99.50 --", numbers(page));
    }

    @Test
    public void autoPlayTurnsThePagesAndLoopsBackToTheFirst() {
        adapter.updateAll(Arrays.asList(result(1, "1", 1, null), result(2, "2", 2, null)));
        adapter.updateItem(2, result(3, "3", 3, null));
        assertEquals("1 1 1", numbers(shown()));
        ViewGroup indicator = pageView.findViewById(R.id.pageview_indicator);
        assertEquals(3, indicator.getChildCount());
        for (int page = 1; page <= 3; page++) {
            ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
            assertEquals(page % 3, pageView.getCurrentItem());
            assertEquals((page % 3 + 1) + " " + (page % 3 + 1) + " " + (page % 3 + 1), numbers(shown()));
            assertEquals(true, indicator.getChildAt(page % 3).isSelected());
        }
    }
}
