/*
 * Shows document pages as keep-alive messages arrive. A "page" message finds or builds a PduPage
 * from its content string and shows it, while a "fetchPage" message shows the cached pages whose
 * doc and page ids match. Pages are cached in pduPages, guarded by locking on the list itself.
 * Showing a page hands it to the doc holder and downloads its content from its link URL if it is
 * not yet prepared.
 */
package com.gensee.api;

import com.gensee.common.ReceiveConfig;
import com.gensee.entity.BaseMsg;
import com.gensee.entity.FetchPageMsg;
import com.gensee.entity.PageMsg;
import com.gensee.net.AbsHttpAction;
import com.gensee.net.IHttpHandler;
import com.gensee.net.IKeepLiveListener;
import com.gensee.view.IDocHolder;
import com.gensee.vodpdu.PduPage;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CastDoc implements IKeepLiveListener {
	/**
	 * Shared instance returned by getInstance; newInstance returns a separate object with its own
	 * cache.
	 */
	private static CastDoc instance = new CastDoc();
	/**
	 * Package-visible page cache; every access in this class locks on the list.
	 */
	List<PduPage> pduPages = new ArrayList<PduPage>();
	private FetchPageMsg fetchMsg;
	private IDocHolder mDocHolder;

	protected static CastDoc newInstance() {
		return new CastDoc();
	}

	protected static CastDoc getInstance() {
		return instance;
	}

	private CastDoc() {

	}

	protected void setDocHolder(IDocHolder doc) {
		mDocHolder = doc;
	}

	@Override
	public void onMsgs(List<BaseMsg> msgs) {
		if (null == msgs) {
			return;
		}
		for (BaseMsg msg : msgs) {
			if (null == msg) {
				continue;
			}
			String type = msg.getType();
			if ("fetchPage".equals(type)) {
				fetchMsg = (FetchPageMsg) msg;
				showPageOnFetch();
			} else if ("page".equals(type)) {
				onPage(msg);
			}
		}
	}

	private void showPageOnFetch() {
		synchronized (pduPages) {
			// From onMsgs fetchMsg has just been set, so this branch runs and shows every cached
			// page matching both ids; the first-page fallback runs only when fetchMsg is null and
			// the cache is non-empty.
			if (null != fetchMsg || pduPages.size() <= 0) {
				for (PduPage pduPage : pduPages) {
					if (pduPage.getDocId() != fetchMsg.getDocId()
							|| pduPage.getPageId() != fetchMsg.getPageId()) {
						continue;
					}
					showPage(pduPage);
				}

				return;
			}

			showPage(pduPages.get(0));
		}
	}

	private void showPage(final PduPage pduPage) {
		if (null == pduPage) {
			return;
		}
		// The holder is told only about a page it is not already showing.
		if (null != mDocHolder && !mDocHolder.isShowPage(pduPage)) {
			mDocHolder.onPage(pduPage);
		}
		if (!pduPage.isPrepare()) {
			AbsHttpAction.getStream(pduPage.getLinkUrl(),
					new IHttpHandler.StreamResponse() {

						@Override
						public void onRes(InputStream is) {
							// The flag is true only when a holder exists and is not showing this
							// page; if the holder is showing it, it is asked to refresh once the
							// content is set.
							pduPage.onContent(is, mDocHolder != null
									&& !mDocHolder.isShowPage(pduPage));
							if (null != mDocHolder
									&& mDocHolder.isShowPage(pduPage)) {
								mDocHolder.onUpdate(true);
							}
						}

						@Override
						public void onConnectError(int errorCode, String err) {

						}
					});
		}
	}

	private void onPage(BaseMsg msg) {
		PageMsg pmsg = (PageMsg) msg;
		String content = pmsg.getContent();
		// Content must hold both '_' and '.', as in 12_3.png, which below gives doc id 12 and page
		// id 3.
		if (null == content || !content.contains(".") || !content.contains("_")) {
			return;
		}
		PduPage page = null;
		synchronized (pduPages) {
			for (PduPage pp : pduPages) {
				// content starts with {docId}_{pageId}
				if (content.startsWith(pp.getDocId() + "_" + pp.getPageId())) {
					page = pp;
					break;
				}
			}
		}

		if (null == page) {
			int index_ = content.indexOf("_");
			String strDocId = content.substring(0, index_);
			String strPageId = content
					.substring(index_ + 1, content.indexOf("."));
			page = new PduPage();

			page.setDocId(Long.valueOf(strDocId));
			page.setPageId(Long.valueOf(strPageId));

			page.setImgWidth(pmsg.getWidth());
			page.setImgHeight(pmsg.getHeight());

			// Without a join result, or without a connect server, the new page is dropped and not
			// cached.
			if (null == ReceiveConfig.getIns().getJoinResEntity()) {
				return;
			}

			String tmp = ReceiveConfig.getIns().getJoinResEntity()
					.getStreamUrl();
			tmp = tmp.substring(0, tmp.indexOf("record"));
			if (null == ReceiveConfig.getIns().getAlbResEntity()
					.getConnectsvr())
				return;
			page.setLinkUrl("http://"
					+ ReceiveConfig.getIns().getAlbResEntity().getConnectsvr()
					+ tmp + content);

			synchronized (pduPages) {
				pduPages.add(page);
			}
		}
		showPage(page);
	}

	public void clear() {
		synchronized (pduPages) {
			pduPages.clear();
		}
		mDocHolder = null;
	}
}
