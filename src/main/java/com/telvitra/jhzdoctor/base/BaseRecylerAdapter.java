/*
 * Shows the items of the caller's own List in rows inflated from one layout. onBindViewHolder
 * hands each row to the subclass's convert and wires the row's click. The add, replace and clear
 * methods change that same List and then redraw every row.
 */
package com.telvitra.jhzdoctor.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView 通用适配器。保存调用者传入的同一个 List，增删都在这个 List 上进行
 */
public abstract class BaseRecylerAdapter<T> extends RecyclerView.Adapter<MyRecylerViewHolder> {

    protected Context context;
    private List<T> mDatas;
    private int mLayoutId;
    private OnItemClickLitener mOnItemClickLitener;

    public BaseRecylerAdapter(Context context, List<T> datas, int layoutId) {
        this.context = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    @Override
    public MyRecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(mLayoutId, parent, false);
        return new MyRecylerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyRecylerViewHolder holder, int position) {
        convert(holder, position);
        // Each bind of a recycled holder sets a new listener, replacing the old one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // The position is read at click time rather than bind time, so it stays
                    // correct after items move; it can be RecyclerView.NO_POSITION while an update
                    // is pending.
                    mOnItemClickLitener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    /**
     * 替换全部数据
     */
    public void replaceAllItem(List<T> list) {
        mDatas.clear();
        mDatas.addAll(list);
        // notifyDataSetChanged rebinds every row, since no per-item ranges are tracked.
        notifyDataSetChanged();
    }

    /**
     * 追加数据
     */
    public void addAllItem(List<T> list) {
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    public void clearItems() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public abstract void convert(MyRecylerViewHolder holder, int position);
}
