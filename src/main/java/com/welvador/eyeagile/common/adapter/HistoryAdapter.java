/*
 * Shows history entries in pages, using a null element in the list as a loading row at the end. A
 * scroll listener calls onLoadMore once the last visible row comes within six rows of the end,
 * then sets isLoading so no further call is made until setLoaded clears it. Each entry shows its
 * creator, a date and time formatted with the user's date format and time zone, and its detail as
 * HTML in a WebView. The detail is cut to 150 characters behind a Show More and Show Less toggle.
 */
package com.welvador.eyeagile.common.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.History;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.interfaces.OnLoadMoreListener;
import com.welvador.eyeagile.utility.Utils;

import java.text.ParseException;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<History> historyList;
    /**
     * A null element selects the loading row; any other element selects the entry row.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private int totalItemCount, lastVisibleItem;
    /**
     * With 20 items and the last visible row at 14, 20 <= 14 + 6, so scrolling asks for more.
     */
    private int visibleThreshold = 6;
    private boolean isLoading = false;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Source of the date format and time zone used for every timestamp.
     */
    private final Users users;
    private Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public View circleView;
        public WebView msgTv;
        public TextView timeTv, userTv, moreTv;
        public History mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            userTv = (TextView) view.findViewById(R.id.userTv);
            timeTv = (TextView) view.findViewById(R.id.timeTv);
            moreTv = (TextView) view.findViewById(R.id.moreTv);
            msgTv = (WebView) view.findViewById(R.id.messageTv);
            msgTv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            msgTv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            circleView = view.findViewById(R.id.circleView);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

        }
    }

    /**
     * recyclerView must already have a LinearLayoutManager: it is cast here and read on every
     * scroll.
     */
    public HistoryAdapter(Context context, List<History> items, RecyclerView recyclerView, Users user) {
        historyList = items;
        this.context = context;
        this.users = user;
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // isLoading is set even when no listener is registered, so onLoadMore fires at
                // most once per setLoaded call.
                if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    /**
     * Appends the null placeholder that getItemViewType turns into the loading row; remove takes
     * it off again.
     */
    public void addItem() {
        historyList.add(null);
        notifyItemInserted(historyList.size() - 1);
    }

    @Override
    public int getItemCount() {
        return historyList == null ? 0 : historyList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return historyList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * Appends a page at the end. position is reported as the index of the first new item, and a
     * full redraw follows.
     */
    public void notifyList(List<History> list, int position) {
        this.historyList.addAll(list);
        notifyItemRangeInserted(position, list.size());
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder itemViewHolder = (ViewHolder) holder;
            itemViewHolder.mItem = historyList.get(position);

            if (itemViewHolder.mItem.getDetail() != null) {
                // Entities are decoded first, then every '#' becomes a line break, so "a#b"
                // renders as two lines.
                String html = StringEscapeUtils.unescapeHtml4(itemViewHolder.mItem.getDetail());
                html = html.replaceAll("#", "<br>");
                // The limit counts characters of the converted HTML, tags included: a
                // 200-character string shows its first 150 followed by "...".
                if (html.length() > 150) {
                    String description = html.substring(0, 150) + "...";
                    itemViewHolder.moreTv.setText("Show More");
                    itemViewHolder.moreTv.setVisibility(View.VISIBLE);
                    itemViewHolder.msgTv.loadDataWithBaseURL(null, description, "text/html; charset=utf-8", "UTF-8", null);

                } else {
                    itemViewHolder.moreTv.setVisibility(View.GONE);
                    itemViewHolder.msgTv.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "UTF-8", null);
                }
            } else {
                // An entry without detail loads an empty page so a recycled WebView does not keep
                // the previous entry's text.
                itemViewHolder.moreTv.setVisibility(View.GONE);
                itemViewHolder.msgTv.loadDataWithBaseURL(null, "", "text/html; charset=utf-8", "UTF-8", null);
            }

            if (itemViewHolder.mItem.getCreator() != null) {
                itemViewHolder.userTv.setText(Utils.checkNull(itemViewHolder.mItem.getCreator().getFirstname()) + " " + Utils.checkNull(itemViewHolder.mItem.getCreator().getLastname()));
            }

            try {
                // createdTime must be a decimal millisecond string. The date part comes from
                // formatToYesterdayOrToday, and the time is the third space-separated token of the
                // full conversion.
                String date = Utils.formatToYesterdayOrToday(Long.parseLong(itemViewHolder.mItem.getCreatedTime()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone());
                String time = Utils.convertMilliToDateForAdapterForActivity(Long.parseLong(itemViewHolder.mItem.getCreatedTime()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()).split(" ")[2];
                itemViewHolder.timeTv.setText(date + " " + time);
            } catch (ParseException e) {
                e.printStackTrace();
                // On a parse failure the full converted date and time is shown instead.
                itemViewHolder.timeTv.setText(Utils.convertMilliToDateForAdapter(Long.parseLong(itemViewHolder.mItem.getCreatedTime()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
            }

            // The toggle is only visible when the detail exceeds 150 characters, so the detail is
            // non-null when clicked. The label's current text decides whether to expand or
            // truncate again.
            itemViewHolder.moreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemViewHolder.moreTv.getText().equals("Show More")) {
                        String html = StringEscapeUtils.unescapeHtml4(itemViewHolder.mItem.getDetail());
                        html = html.replaceAll("#", "<br>");
                        itemViewHolder.msgTv.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "UTF-8", null);
                        itemViewHolder.moreTv.setText("Show Less");
                    } else {
                        // Collapsing repeats the bind-time rule, so the text returns to its first
                        // 150 characters with the label reset to Show More.
                        itemViewHolder.moreTv.setText("Show More");
                        String html = StringEscapeUtils.unescapeHtml4(itemViewHolder.mItem.getDetail());
                        html = html.replaceAll("#", "<br>");

                        if (html.length() > 150) {
                            String description = html.substring(0, 150) + "...";
                            itemViewHolder.moreTv.setVisibility(View.VISIBLE);
                            itemViewHolder.msgTv.loadDataWithBaseURL(null, description, "text/html;charset=utf-8", "UTF-8", null);
                        } else {
                            itemViewHolder.moreTv.setVisibility(View.GONE);
                            itemViewHolder.msgTv.loadDataWithBaseURL(null, html, "text/html;charset=utf-8", "UTF-8", null);
                        }
                    }
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    /**
     * Only the two view types from getItemViewType reach here; any other value returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.history_list_row, parent, false);
            return new HistoryAdapter.ViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    /**
     * Replaces contents in place, which also drops a trailing loading placeholder unless the new
     * list has one.
     */
    public void refreshList(List<History> historyList) {
        this.historyList.clear();
        this.historyList.addAll(historyList);
        notifyDataSetChanged();
    }

    /**
     * Removes the last element only when it is the placeholder. With 21 items and null at index
     * 20, the list shrinks to 20 and index 20 is reported removed.
     */
    public void remove() {
        if (historyList != null && historyList.size() > 0 && historyList.get(historyList.size() - 1) == null) {
            historyList.remove(historyList.size() - 1);
            notifyItemRemoved(historyList.size());
        }
    }

    /**
     * Until this is called after onLoadMore fires, the scroll listener asks for nothing more.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }
}
