/*
 * Receives a tapped RecyclerView item's view and its adapter position.
 */
package com.yu.yunews.myinterface;

import android.view.View;

/**
 *     类名:OnRecyclerViewOnClickListener<br>
 *     功能描述:RecyclerView中Item点击事件监听器<br>
 */
public interface OnRecyclerViewOnClickListener {
	void OnItemClick(View view, int position);
}
