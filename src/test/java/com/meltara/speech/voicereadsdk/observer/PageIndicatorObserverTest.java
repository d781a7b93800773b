/*
 * Checks that a PageIndicatorObserver registered on a horizontal list's adapter makes a
 * PageIndicatorView recount its dots whenever the data changes. The adapter's getItemCount reads
 * the mutable pages field. Changing that field and calling notifyDataSetChanged therefore acts as
 * a new page count. Measuring after each change shows that the count moves from 2 to 5 and that
 * the view's wanted width grows with it.
 */
package com.meltara.speech.voicereadsdk.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.voicereadsdk.ui.widget.indicator.PageIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageIndicatorObserverTest {
    /**
     * Read live by getItemCount, so the later assignment of 5 changes what the next notify reports
     * without replacing the adapter.
     */
    private int pages = 2;

    @Test
    public void aDataChangeRecountsTheDots() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication(), LinearLayoutManager.HORIZONTAL, false));
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return pages;
            }
        };
        list.setAdapter(adapter);
        PageIndicatorView indicator = new PageIndicatorView(RuntimeEnvironment.getApplication(), null);
        // The indicator's list is set by direct field assignment before the observer is registered
        // and before any change is notified.
        indicator.recyclerView = list;
        adapter.registerAdapterDataObserver(new PageIndicatorObserver(indicator));

        adapter.notifyDataSetChanged();
        // measure(0, 0) passes UNSPECIFIED specs for both axes, so the measured width is the size
        // the view asks for; the two-dot width becomes the baseline that the five-dot width must
        // exceed.
        indicator.measure(0, 0);
        int twoDots = indicator.getMeasuredWidth();
        assertEquals(2, indicator.config.count);

        pages = 5;
        adapter.notifyDataSetChanged();
        indicator.measure(0, 0);
        assertEquals(5, indicator.config.count);
        assertTrue(indicator.getMeasuredWidth() > twoDots);
    }
}
