/*
 * Static helpers that work out, for a playback position in milliseconds, which document page and
 * which vote message from a VodConf should be shown, and that fetch page content from the
 * recording's root address. getPage walks the docs and hands each one to checkPage, which tests
 * its pages with isCurrentPage. downLoadFirPage and downNextPage only choose a page and pass it to
 * downLoadPage, while downLoadPages builds the same request for every page. In each case the
 * response fills the page, and a page the IDocHolder reports as shown also posts MSG_PAGE_UPDATE
 * to the given Handler. No state is kept between calls.
 */
package com.gensee.vod;

import android.os.Handler;

import com.gensee.entity.VoteMsg;
import com.gensee.net.IHttpHandler;
import com.gensee.net.VodHttpAction;
import com.gensee.utils.GenseeLog;
import com.gensee.view.IDocHolder;
import com.gensee.vod.media.VodConf;
import com.gensee.vod.media.VodConf.DPInfo;
import com.gensee.vodpdu.PduDoc;
import com.gensee.vodpdu.PduPage;

import java.io.InputStream;
import java.util.List;

public class VodLogic {
    private final static String TAG = "VodLogic";

    /**
     * Returns the first document, in list order, that has a page covering pos, paired with that
     * document's name; returns null when the config, its docs or any match is missing.
     */
    public static DPInfo getPage(int pos, VodConf vodConf) {
        if (vodConf == null) {
            return null;
        }

        List<PduDoc> docs = vodConf.getDocs();
        if (docs == null) {
            return null;
        }

        for (PduDoc doc : docs) {
            if (doc == null) {
                continue;
            }

            // A document stamped more than CHECK_TIME_MS after pos is skipped: pos 1000 skips a
            // doc stamped 1600 (1500 < 1600) but scans one stamped 1400.
            if (pos + VodConf.CHECK_TIME_MS < doc.getTimestamp()) {
                continue;
            }

            PduPage current = checkPage(pos, doc);
            if (current != null) {
                return new DPInfo(doc.getDocName(), current);
            }
        }

        return null;
    }

    /**
     * Scans the pages in list order and returns the first one whose time range holds pos, or null
     * when none does.
     */
    private static PduPage checkPage(int pos, PduDoc doc) {
        if (null == doc || null == doc.getPages()) {
            return null;
        }

        List<PduPage> pages = doc.getPages();
        PduPage result = null;
        for (PduPage page : pages) {
            if (!isCurrentPage(pos, page)) {
                continue;
            }
            result = page;
            break;
        }

        return result;
    }

    private static boolean isCurrentPage(int pos, PduPage pPage) {
        if (pPage == null) {
            return false;
        }
        // Both bounds are inclusive, so with pages 0–5000 and 5000–9000 a pos of 5000 matches
        // whichever of the two is scanned first.
        return pPage.getStopTs() >= pos && pos >= pPage.getStartTs();
    }

    /**
     * Requests only page 0 of document 0; a null or empty list at either level ends the call
     * without a request.
     */
    public static void downLoadFirPage(VodConf conf, final IDocHolder docHolder, final Handler hander) {
        GenseeLog.d(TAG, "down firPre");// 下载第一页
        if (conf == null) {
            return;
        }
        List<PduDoc> docs = conf.getDocs();
        if (docs == null || docs.size() <= 0) {
            return;
        }

        PduDoc doc = docs.get(0);
        if (doc == null) {
            return;
        }
        List<PduPage> pages = doc.getPages();
        if (pages == null || pages.size() <= 0) {
            return;
        }

        PduPage page = pages.get(0);
        downLoadPage(conf, page, docHolder, hander);
    }

    /**
     * Picks the page after currentPage: the next page in the same document, or the first page of
     * the next non-null document when currentPage is that document's last page. The lookup uses
     * List.indexOf, so it depends on PduPage equality.
     */
    public static void downNextPage(VodConf conf, PduPage currentPage, final IDocHolder docHolder, final Handler hander) {
        if (conf == null || currentPage == null) {
            return;
        }
        List<PduDoc> docs = conf.getDocs();
        if (docs == null || docs.size() <= 0) {
            return;
        }

        PduPage downPage = null;
        boolean findNextDoc = false;
        for (PduDoc doc : docs) {
            if (doc == null) {
                continue;
            }

            // Reached only after currentPage was found as the last page of the previous document;
            // a next document with no pages breaks out with no page chosen.
            if (findNextDoc) {
                List<PduPage> pages = doc.getPages();
                if (pages != null && pages.size() > 0) {
                    downPage = pages.get(0);
                }

                break;
            }

            List<PduPage> pages = doc.getPages();
            if (pages == null || pages.size() <= 0) {
                continue;
            }

            int index = pages.indexOf(currentPage);
            // current page is not in this document
            if (index < 0) {
                continue;
            }
            int size = pages.size();
            if (index < size - 1) {
                downPage = pages.get(index + 1);
                break;
            }

            if (index == size - 1) {
                findNextDoc = true;
            }
        }

        // downPage stays null when currentPage is in no document or is the last page of the last
        // document, and downLoadPage then returns without a request.
        downLoadPage(conf, downPage, docHolder, hander);
    }

    /**
     * Pages already marked prepared are skipped. The URL is rootAddr joined directly to the page's
     * link, with no separator added.
     */
    public static void downLoadPage(final VodConf conf, final PduPage page, final IDocHolder docHolder, final Handler hander) {
        if (conf == null || page == null) {
            return;
        }

        if (page.isPrepare()) {
            GenseeLog.w("this page " + page.getDocId() + " - " + page.getPageId() + " is ok");
            return;
        }

        VodHttpAction.getStream(conf.getRootAddr() + page.getLinkUrl(), new IHttpHandler.StreamResponse() {
            @Override
            public void onRes(InputStream stream) {
                GenseeLog.d(TAG, "down page res " + page.getPageId());

                // Only a page the holder reports as shown triggers MSG_PAGE_UPDATE; onPageContent
                // gets false in that case and true otherwise.
                if (docHolder != null && docHolder.isShowPage(page)) {
                    PduPage.onPageContent(stream, page, false);
                    hander.sendEmptyMessage(GSMediaPlayer.GHandler.MSG_PAGE_UPDATE);
                } else {
                    PduPage.onPageContent(stream, page, true);
                }
            }

            @Override
            public void onConnectError(int arg0, String arg1) {
            }
        });
    }

    /**
     * Requests every non-null, unprepared page of every document, with the same response handling
     * as downLoadPage but without its log lines.
     */
    public static void downLoadPages(final VodConf conf, final IDocHolder docHolder, final Handler hander) {
        if (conf == null) {
            return;
        }
        // 查询下载所有文档
        List<PduDoc> docs = conf.getDocs();
        if (docs != null) {
            for (PduDoc doc : docs) {
                if (doc == null) {
                    continue;
                }

                List<PduPage> pages = doc.getPages();
                if (pages == null) {
                    continue;
                }

                for (final PduPage p : pages) {
                    if (p != null && !p.isPrepare()) {
                        VodHttpAction.getStream(conf.getRootAddr() + p.getLinkUrl(), new IHttpHandler.StreamResponse() {
                            public void onRes(InputStream stream) {
                                if (docHolder != null && docHolder.isShowPage(p)) {
                                    PduPage.onPageContent(stream, p, false);
                                    hander.sendEmptyMessage(GSMediaPlayer.GHandler.MSG_PAGE_UPDATE);
                                } else {
                                    PduPage.onPageContent(stream, p, true);
                                }
                            }

                            @Override
                            public void onConnectError(int arg0, String arg1) {

                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Returns the first vote, in list order, stamped within [pos - CHECK_TIME_MS, pos +
     * CHECK_TIME_MS). For pos 10000 a vote at 9500 matches and one at 10500 does not.
     */
    public static VoteMsg checkVote(int pos, VodConf conf) {
        if (conf == null) {
            return null;
        }

        List<VoteMsg> votes = conf.getVoteMsgs();
        if (votes != null && votes.size() > 0) {
            for (VoteMsg msg : votes) {
                if (msg != null && msg.getTimestamp() < pos + VodConf.CHECK_TIME_MS && msg.getTimestamp() >= pos - VodConf.CHECK_TIME_MS) {
                    return msg;
                }
            }
        }
        return null;
    }
}
