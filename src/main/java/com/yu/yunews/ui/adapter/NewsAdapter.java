/*
 * Backs each of the three list fragments with rows of one optional text and one optional image
 * url. A fragment clears and refills the rows from its presenter's list and then must call
 * notifyDataSetChanged itself, since clear and add do not. A tap on a row reports its position to
 * the fragment, which passes it to its presenter as an index into that list.
 */
package com.yu.yunews.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yu.yunews.R;
import com.yu.yunews.myinterface.OnRecyclerViewOnClickListener;

import java.util.ArrayList;

/**
 * 三个列表共用的 adapter，每行一段文字和一张图片，为 null 的一项不显示
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    /* {text, image url} */
    private ArrayList<String[]> rows = new ArrayList<>();
    private OnRecyclerViewOnClickListener listener;

    public NewsAdapter(OnRecyclerViewOnClickListener listener) {
        this.listener = listener;
    }

    public void clear() {
        rows.clear();
    }

    public void add(String text, String image) {
        rows.add(new String[]{text, image});
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String[] row = rows.get(position);
        holder.text.setText(row[0]);
        // null hides a part; an empty string keeps it shown, so a Zhihu row with no image still
        // shows its image view.
        holder.text.setVisibility(row[0] == null ? View.GONE : View.VISIBLE);
        holder.image.setVisibility(row[1] == null ? View.GONE : View.VISIBLE);
        Glide.with(holder.image.getContext()).load(row[1]).placeholder(R.drawable.placeholder).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView text;
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.item_title);
            image = (ImageView) itemView.findViewById(R.id.item_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition gives the row's current place in the list.
            listener.OnItemClick(view, getLayoutPosition());
        }
    }
}
