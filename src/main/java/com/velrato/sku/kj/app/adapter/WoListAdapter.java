/*
 * Adapter for the product list that shows only each product's name and description in a
 * wo_frag_list_item row. Views are cached in a Holder kept as the row's tag. setClassListData
 * swaps the backing list, and getCount and getView read whatever list is current.
 */
package com.velrato.sku.kj.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrato.common.ui.MyBaseAdapter;
import com.velrato.mobile.sku.kj.app.R;
import com.velrato.sku.kj.model.vo.ProductVo;

import java.util.List;

public class WoListAdapter extends MyBaseAdapter {
	
	private List<ProductVo> productVoList;
	/**
	 * Holds the same Context that is passed to super; getView inflates with this field.
	 */
	private Context context;
	
	public WoListAdapter(Context context, Handler handler, List<ProductVo> list) {
		super(context, handler);
		this.productVoList = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return productVoList.size();
	}

	@Override
	public Object getItem(int position) {
		return productVoList.get(position);
	}

	@Override
	public View getView(int position, View convert, ViewGroup parent) {
		
		ProductVo productVo = productVoList.get(position);
		
		Holder h;
		
		// A recycled view that is not a RelativeLayout is thrown away and a new row is inflated,
		// so the tag is cast to Holder only for RelativeLayout views.
		if (convert == null || !(convert instanceof RelativeLayout)) {
			convert = View.inflate(context, R.layout.wo_frag_list_item, null);
			// The arguments must follow the constructor's order (description, validity, hours,
			// status, name); swapping two of them would bind text to the wrong view without any
			// error.
			h = new Holder((TextView)convert.findViewById(R.id.tv_wo_lesson_type_desc),
							(TextView) convert.findViewById(R.id.tv_wo_item_validate),
							(TextView) convert.findViewById(R.id.tv_wo_item_lesson_hours),
							(TextView) convert.findViewById(R.id.tv_wo_item_lesson_status),
							(TextView) convert.findViewById(R.id.tv_wo_lesson_name));
			convert.setTag(h);
		} else {
			h = (Holder) convert.getTag();
		}
		// Only name and description are set; the validity, hours and status views keep whatever
		// text the layout or an earlier bind left in them.
		h.tv_wo_lesson_name.setText(productVo.productInformation.productName);
		
		h.tv_wo_lesson_type_desc.setText(productVo.productInformation.productInfo);
		
		return convert;
	}
	
	
	public void setClassListData(List<ProductVo> listvos){
		// Replaces the reference without refreshing; call notifyDataSetChanged afterwards so the
		// list redraws.
		productVoList = listvos;
	}
	
	static class Holder {

		TextView tv_wo_lesson_type_desc;
		TextView tv_wo_item_validate;
		TextView tv_wo_item_lesson_hours;
		TextView tv_wo_item_lesson_status;
		TextView tv_wo_lesson_name;

		public Holder(TextView tv_wo_lesson_type_desc,
					  TextView tv_wo_item_validate,
					  TextView tv_wo_item_lesson_hours,
					  TextView tv_wo_item_lesson_status,
					  TextView tv_wo_lesson_name) {

			this.tv_wo_lesson_type_desc = tv_wo_lesson_type_desc;
			this.tv_wo_item_validate = tv_wo_item_validate;
			this.tv_wo_item_lesson_hours = tv_wo_item_lesson_hours;
			this.tv_wo_item_lesson_status = tv_wo_item_lesson_status;
			this.tv_wo_lesson_name = tv_wo_lesson_name;

		}
	}
}
