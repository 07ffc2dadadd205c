/*
 * Listen-guide adapter that mixes two row kinds in one list: class rows, for entries whose
 * classVideoVo is set, and catalog-title rows, for the rest. getItemViewType picks the kind and
 * getViewTypeCount declares two kinds, so a recycled view always comes from the same kind and its
 * tag can be cast to the matching holder. Class rows load a thumbnail through BitmapUtils and show
 * a play or lock icon that depends on DataCenter.isLogined and the row position.
 */
package com.velrato.sku.kj.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.velrato.common.ui.MyBaseAdapter;
import com.velrato.common.vo.BaseInfo;
import com.velrato.mobile.sku.kj.app.R;
import com.velrato.sku.kj.app.DataCenter;
import com.velrato.sku.kj.model.vo.ListenGuideInfoVo;
import com.velrato.sku.kj.model.vo.SkuInfoVo;

import java.util.List;

/**
 * 听课指导Adapter
 */
public class ListenGuideAdapter extends MyBaseAdapter {
	
	/**视频类型*/
	public static final int TYPE_CLASS_INFO = 0;
	/**目录名称类型*/
	public static final int TYPE_CATALOG_NAME = 1;
	
	/**
	 * Typed as BaseInfo, but every element is cast to ListenGuideInfoVo in getView and
	 * getItemViewType, so only that type may be stored here.
	 */
	public List<BaseInfo> guideData;
	
	public SkuInfoVo mSkuInfo; 

	BitmapUtils bitmapUtils;
	public ListenGuideAdapter(Context context, Handler handler) {
		super(context, handler);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return guideData.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		ListenGuideInfoVo infoVo = (ListenGuideInfoVo) guideData.get(position);
		// Any entry with a null classVideoVo is treated as a catalog title and only its parentName
		// is shown.
		return infoVo.classVideoVo!=null?TYPE_CLASS_INFO:TYPE_CATALOG_NAME;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return (0 and 1), or the
		// list could hand back a view of the wrong kind.
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ListenGuideInfoVo infoVo = (ListenGuideInfoVo) guideData.get(position);
		if (convertView==null) {
			// The new-view branch inflates the layout for the row's kind and then binds it exactly
			// as the recycled-view branch below does, so a change to one branch must be copied to
			// the other.
			switch (getItemViewType(position)) {
			case TYPE_CLASS_INFO:
				convertView = View.inflate(context, R.layout.listen_guide_list_class_item, null);
				GuideClassHolder classHolder = getClassHolder(convertView);
				// Loads the thumbnail from thumbImgurl into the image view on every bind, so a
				// recycled row shows this item's image.
				bitmapUtils.display(classHolder.mLessonImg, infoVo.classVideoVo.thumbImgurl);
				classHolder.mLessonName.setText(infoVo.classVideoVo.className);
				classHolder.mUnitName.setText(infoVo.classVideoVo.chapterName);
				classHolder.mLearnerCount.setText(infoVo.classVideoVo.learnNumber+"");
				if (DataCenter.isLogined) {//已登录
					classHolder.mLessonStatus.setImageResource(R.mipmap.home_video_play);
				}else {
					// When not logged in, rows 0 to 3 show play and later rows show the lock. The
					// position counts catalog rows too, so position 4 is locked whatever kind of
					// row sits before it.
					if (position>3) {
						classHolder.mLessonStatus.setImageResource(R.mipmap.listen_guide_suo);
					}else {
						classHolder.mLessonStatus.setImageResource(R.mipmap.home_video_play);
					}
				}
				break;
			case TYPE_CATALOG_NAME:
				convertView = View.inflate(context, R.layout.listen_guide_list_catalog_item, null);
				GuideCatalogHolder catalogHolder = getCatalogHolder(convertView);
				catalogHolder.mCatalogName.setText(infoVo.parentName);
				break;
			}
		}else {
			// A recycled view is the same kind as the current position, so getClassHolder or
			// getCatalogHolder finds the tag already set.
			switch (getItemViewType(position)) {
			case TYPE_CLASS_INFO:
				GuideClassHolder classHolder = getClassHolder(convertView);
				bitmapUtils.display(classHolder.mLessonImg, infoVo.classVideoVo.thumbImgurl);
				classHolder.mLessonName.setText(infoVo.classVideoVo.className);
				classHolder.mUnitName.setText(infoVo.classVideoVo.chapterName);
				classHolder.mLearnerCount.setText(infoVo.classVideoVo.learnNumber+"");
				if (DataCenter.isLogined) {//已登录
					classHolder.mLessonStatus.setImageResource(R.mipmap.home_video_play);
				}else {
					if (position>3) {
						classHolder.mLessonStatus.setImageResource(R.mipmap.listen_guide_suo);
					}else {
						classHolder.mLessonStatus.setImageResource(R.mipmap.home_video_play);
					}
				}
				break;
			case TYPE_CATALOG_NAME:
				GuideCatalogHolder catalogHolder = getCatalogHolder(convertView);
				catalogHolder.mCatalogName.setText(infoVo.parentName);
				break;
			}
		}
		
		return convertView;
	}

	private GuideClassHolder getClassHolder(View convertView) {
		// The cast holds because views are recycled only within their own kind; a null tag means
		// the view was just inflated.
		GuideClassHolder viewHolder = (GuideClassHolder) convertView.getTag();
		if (null == viewHolder) {
			viewHolder = new GuideClassHolder(convertView);
			convertView.setTag(viewHolder);
		}
		return viewHolder;
	}

	private GuideCatalogHolder getCatalogHolder(View convertView) {
		GuideCatalogHolder viewHolder = (GuideCatalogHolder) convertView.getTag();
		if (null == viewHolder) {
			viewHolder = new GuideCatalogHolder(convertView);
			convertView.setTag(viewHolder);
		}
		return viewHolder;
	}

	private class GuideClassHolder {
		ImageView mLessonImg;
		ImageView mLessonStatus;
		TextView mLessonName;
		TextView mUnitName;
		TextView mLearnerCount;
		
		public GuideClassHolder(View convertView) {
			mLessonImg = (ImageView) convertView.findViewById(R.id.iv_lesson_image);
			mLessonStatus = (ImageView) convertView.findViewById(R.id.iv_lesson_open_status);
			mLessonName = (TextView) convertView.findViewById(R.id.tv_guide_lesson_name);
			mUnitName = (TextView) convertView.findViewById(R.id.tv_guide_unit_name);
			mLearnerCount = (TextView) convertView.findViewById(R.id.tv_guide_learner_count);
		}
	}
	
	private class GuideCatalogHolder {
		TextView mCatalogName;
		public GuideCatalogHolder(View convertView) {
			mCatalogName = (TextView) convertView.findViewById(R.id.tv_guide_catalog_name);
		}
	}
	
}
