/*
 * Shows a load-more button at the end of a list. A click turns on the progress bar and calls the
 * subclass's onClickLoadMore, and every bindData call resets the view to button visible, progress
 * hidden.
 */
package net.sytador.common.shopping.curation.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.R;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public abstract class LoadingHolder extends MainBaseRecyclerViewAdapter implements DataBindable<Object> {
    public final static int VIEW_TYPE = 19;

    private Button moreBtn;
    private ProgressBar progressBar;

    public LoadingHolder(View itemView) {
        super(itemView);
        moreBtn = (Button) itemView.findViewById(R.id.btnLoad);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        // Full width, height fitted to the content.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays visible while loading; the next bindData hides the progress bar
                // again.
                progressBar.setVisibility(View.VISIBLE);
                onClickLoadMore();
            }
        });
    }

    @Override
    public void bindData(Object object) {
        moreBtn.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public abstract void onClickLoadMore();
}
