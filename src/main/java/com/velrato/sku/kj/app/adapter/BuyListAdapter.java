/*
 * Product list adapter that shows each ProductVo's name, description, prices, monthly sales, stock
 * and hours in a buy_frag_list_item row. getView reuses a BuyViewHolder kept in the view tag and
 * fills text by replacing placeholder words inside resource or literal strings. Free products
 * (productType 0) are shown as free with a price of 0, and their rows are hidden while
 * DataCenter.isLogined is true.
 */
package com.velrato.sku.kj.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrato.common.ui.MyBaseAdapter;
import com.velrato.mobile.sku.kj.app.R;
import com.velrato.sku.kj.app.DataCenter;
import com.velrato.sku.kj.model.vo.ProductVo;

import java.util.List;

public class BuyListAdapter extends MyBaseAdapter {
	
	Resources resources;
	private List<ProductVo> mClassList;
	
	public BuyListAdapter(Context context, Handler handler,	List<ProductVo> mClassList) {
		super(context,handler);
		this.resources = context.getResources();
		this.mClassList = mClassList;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the nested productInformation rather than the ProductVo itself, so callers of
		// getItem get a different type than getView binds.
		return mClassList.get(position).productInformation;
	}
	
	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setClassListData(List<ProductVo> listvos){
		mClassList = listvos;
	}

	@Override
	public int getCount() {
		return mClassList.size();
	}

	@Override
	public View getView(int position,View convertView, ViewGroup parent) {
		ProductVo lesson = mClassList.get(position);
		
		BuyViewHolder holder;
		// A new row gets its views looked up once and stored as the tag; recycled rows cast the
		// tag back to BuyViewHolder.
		if (convertView==null) {
			convertView = View.inflate(context, R.layout.buy_frag_list_item, null);
			holder = new BuyViewHolder();
			holder.tv_buy_lesson_type 		= (TextView) convertView.findViewById(R.id.tv_buy_lesson_type);
			holder.tv_lesson_free_seckill   = (TextView) convertView.findViewById(R.id.tv_lesson_free_seckill);
			holder.tv_buy_lesson_type_desc  = (TextView) convertView.findViewById(R.id.tv_buy_lesson_type_desc);
			holder.tv_buy_month_sales 	    = (TextView) convertView.findViewById(R.id.tv_buy_month_sales);
			holder.tv_buy_comment 		    = (TextView) convertView.findViewById(R.id.tv_buy_comment);
			holder.tv_buy_numleft 		    = (TextView) convertView.findViewById(R.id.tv_buy_numleft);
			holder.tv_buy_old_price 	    = (TextView) convertView.findViewById(R.id.tv_buy_old_price);
			holder.tv_buy_lesson_hours 	    = (TextView) convertView.findViewById(R.id.tv_buy_lesson_hours);
			holder.tv_buy_username_show 	= (TextView) convertView.findViewById(R.id.tv_buy_username_show);
			holder.tv_buy_look_time 	    = (TextView) convertView.findViewById(R.id.tv_buy_look_time);
			holder.tv_buy_now_price 	    = (TextView) convertView.findViewById(R.id.tv_buy_now_price);
			convertView.setTag(holder);
		}else {
			holder = (BuyViewHolder) convertView.getTag();
		}
		holder.tv_buy_lesson_type.setText(lesson.productInformation.productName);
		holder.tv_buy_lesson_type_desc.setText(lesson.productInformation.productInfo);
		holder.tv_buy_old_price.setText("¥ " + lesson.productInformation.productFee);
		// setFlags replaces the paint's whole flag set with strike-through plus anti-aliasing, and
		// it is reapplied on every bind because rows are recycled.
		holder.tv_buy_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置删除线
		// productType 0 is the free case, which shows the free label and puts "0" in place of the
		// word "price" in the price resource string.
		if (lesson.productInformation.productType == 0) {
			holder.tv_lesson_free_seckill.setText("免费");
			holder.tv_buy_now_price.setText(resources.getString(R.string.buy_lesson_now_price).replace("price","0"));
		}else {
			holder.tv_lesson_free_seckill.setText("秒杀");
			// For example, an orderFee of 99 turns the literal into "¥ 99 | 立即购买".
			holder.tv_buy_now_price.setText("¥ price | 立即购买"
							.replace("price",lesson.productInformation.orderFee+""));
		}
		// Replaces every "num" in the resource text with saleCountPerMonth; for example 15 fills
		// in "15".
		holder.tv_buy_month_sales.setText(resources.getString(R.string.buy_sales_per_month).replace("num", lesson.saleCountPerMonth+""));
		holder.tv_buy_comment.setText(resources.getString(R.string.buy_comment_num).replace("num", "230"));
		holder.tv_buy_numleft.setText(lesson.inventory+"");
		// Substitutes productTime for the "80" inside the literal; for example 120 gives "共120小时".
		holder.tv_buy_lesson_hours.setText("共80小时".replace("80", lesson.productInformation.productTime+""));

		// Free rows stay in the adapter's count but are set to GONE when logged in. The else
		// branch is needed so a recycled row that was hidden becomes visible again.
		if (lesson.productInformation.productType==0 && DataCenter.isLogined){
			convertView.setVisibility(View.GONE);
		}else {
			convertView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public class BuyViewHolder{
		TextView tv_buy_lesson_type;
		TextView tv_lesson_free_seckill;
		TextView tv_buy_lesson_type_desc;
		TextView tv_buy_month_sales;
		TextView tv_buy_comment;
		TextView tv_buy_numleft;
		TextView tv_buy_old_price;
		TextView tv_buy_lesson_hours;
		TextView tv_buy_username_show;
		TextView tv_buy_look_time;
		TextView tv_buy_now_price;
	}

}
