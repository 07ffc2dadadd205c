/*
 * Builds a VodConf tree from recording XML through PullBase's tag and text hooks. Each start tag
 * creates the object for its level and fills it from attributes. The matching end tag appends that
 * object to its parent's list, creating the list on first use, and clears the current field.
 * Parents are found through these shared fields, so conf must come before documents and vote
 * commands, a document must enclose its pages, and a multirecord must enclose its events. A module
 * tag sets moduleName, which routes command tags either to vote parsing or to a shared AnnoParse
 * whose annotations are stored on the conf when the module ends.
 */
package com.gensee.parse;

import com.gensee.entity.VoteMsg;
import com.gensee.entity.VoteQuest;
import com.gensee.entity.VoteQuestItem;
import com.gensee.utils.GenseeLog;
import com.gensee.vod.media.VodConf;
import com.gensee.vod.media.VodEvent;
import com.gensee.vod.media.VodMultiRecord;
import com.gensee.vod.media.VodVideoKey;
import com.gensee.vodpdu.PduDoc;
import com.gensee.vodpdu.PduPage;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class VodParse extends PullBase {
    private static final String TAG = "VodParse";
    private static final String TAG_CONF = "conf";
    private static final String TAG_DOCUMENT = "document";
    private static final String TAG_PAGE = "page";
    private static final String TAG_COMMAND = "command";
    private static final String TAG_MODULE = "module";
    private static final String TAG_MULTIRECORD = "multirecord";
    private static final String TAG_CONTENT = "content";
    private static final String TAG_EVENT = "event";
    private static final String TAG_VIDEOKEY = "videokey";
    private static final String TAG_SUBJECT = "subject";
    private static final String TAG_ITEM = "item";
    private static final String TAG_QUESTION = "question";

    /**
     * Root result; stays null if the input has no conf tag.
     */
    private VodConf vodConf;
    private PduDoc vodDoc;
    /**
     * Page currently open; it copies its doc id from vodDoc at its start tag and is appended to
     * that document at its end tag.
     */
    private PduPage vodPage;

    /**
     * Vote command being built; its questions are attached at each question end tag.
     */
    private VoteMsg voteMsg;
    /**
     * Non-null only between a question's start and end tags, which decides whether a subject
     * belongs to the question or to the vote.
     */
    private VoteQuest voteQuest;

    /**
     * Current multirecord; events and video keys attach to it at their end tags.
     */
    private VodMultiRecord multiRecord;
    private VodEvent vodEvent;
    private VodVideoKey videoKey;

    /**
     * Name attribute of the enclosing module, cleared at module end; command, p, ep and text
     * events are handled only for vote or annotation.
     */
    private String moduleName;
    /**
     * Created by the first annotation command and kept for the whole parse, so its list gathers
     * annotations from every annotation module.
     */
    private AnnoParse annoParse;

    /**
     * Returns null when no parser could be built or when no conf tag was seen.
     */
    public VodConf vodParse(InputStream is) {
        final XmlPullParser xmlPullParser = builXmlPullParser(is);
        if (null != xmlPullParser) {
            parser(xmlPullParser);
        }

        GenseeLog.d(TAG, "vodParse " + vodConf);
        return vodConf;
    }

    @Override
    protected void onStartTag(String name, XmlPullParser xmlPullParser) {
        if (TAG_CONF.equals(name)) {
            vodConf = new VodConf();
            startConf(xmlPullParser);
        } else if (TAG_DOCUMENT.equals(name)) {
            vodDoc = new PduDoc();
            startDoc(xmlPullParser);
        } else if (TAG_PAGE.equals(name)) {
            vodPage = new PduPage();
            // Requires an open document, since the page takes its doc id from vodDoc.
            vodPage.setDocId(vodDoc.getDocId());
            startPage(xmlPullParser);
        } else if (TAG_MODULE.equals(name)) {
            moduleName = getAttrStrValue(xmlPullParser, "name");
        } else if (TAG_COMMAND.equals(name)) {
            // A command outside a vote or annotation module is ignored.
            if ("vote".equals(moduleName)) {
                voteMsg = new VoteMsg();
                startVote(xmlPullParser);
            } else if ("annotation".equals(moduleName)) {
                if (annoParse == null) {
                    annoParse = new AnnoParse();
                }
                // startCommand is called directly, bypassing AnnoParse's own hooks, so the
                // per-command state lives in this shared instance.
                annoParse.startCommand(xmlPullParser);
            }
        } else if (TAG_MULTIRECORD.equals(name)) {
            multiRecord = new VodMultiRecord();
            startMultirecord(xmlPullParser);
        } else if (TAG_EVENT.equals(name)) {
            vodEvent = new VodEvent();
            startEvent(xmlPullParser);
        } else if (TAG_CONTENT.equals(name)) {
            startContent(xmlPullParser);
        } else if (TAG_VIDEOKEY.equals(name)) {
            videoKey = new VodVideoKey();
            startVideoKey(xmlPullParser);
        } else if (TAG_SUBJECT.equals(name)) {
            parseSubject(xmlPullParser);
        } else if (TAG_QUESTION.equals(name)) {
            parseQuestion(xmlPullParser);
        } else if (TAG_ITEM.equals(name)) {
            parseQuestItem(xmlPullParser);
        } else if (AnnoParse.TAG_EP.equals(name)) {
            // The p and ep elements are forwarded only inside an annotation module, where an
            // earlier command must already have created annoParse.
            if ("annotation".equals(moduleName)) {
                annoParse.startEP(xmlPullParser);
            }
        } else if (AnnoParse.TAG_P.equals(name)) {
            if ("annotation".equals(moduleName)) {
                annoParse.startP(xmlPullParser);
            }
        }
    }

    @Override
    protected void onStartText(XmlPullParser xmlPullParser) {
        // Text reaches AnnoParse only inside annotation modules, and AnnoParse applies it only to
        // text annotations.
        if ("annotation".equals(moduleName) && null != annoParse) {
            annoParse.onStartText(xmlPullParser);
        }
    }

    private void startConf(XmlPullParser xmlPullParser) {
        vodConf.setAnnofile(getAttrStrValue(xmlPullParser, "annofile"));
        vodConf.setAudiocodec(getAttrIntValue(xmlPullParser, "audiocodec"));
        vodConf.setDuration(getAttrLongMcValue(xmlPullParser, "duration"));
        vodConf.setEndTime(getAttrStrValue(xmlPullParser, "endtime"));
        vodConf.setId(getAttrStrValue(xmlPullParser, "id"));
        vodConf.setKbps(getAttrFloatValue(xmlPullParser, "kbps"));
        vodConf.setName(getAttrStrValue(xmlPullParser, "name"));
        vodConf.setNovideo(getAttrStrBoolValue(xmlPullParser, "novideo"));
        vodConf.setStarTtime(getAttrStrValue(xmlPullParser, "starttime"));
        vodConf.setStorage(getAttrIntValue(xmlPullParser, "storage"));
        vodConf.setVer(getAttrByteValue(xmlPullParser, "ver"));
        vodConf.setVideowidth(getAttrShortValue(xmlPullParser, "videowidth"));
        vodConf.setVideoheight(getAttrShortValue(xmlPullParser, "videoheight"));
        vodConf.setHls(getAttrStrValue(xmlPullParser, "hls"));
        vodConf.setHlsAudio(getAttrStrValue(xmlPullParser, "hlsaudioonly"));
    }

    private void startDoc(XmlPullParser xmlPullParser) {
        vodDoc.setDocId(getAttrLongValue(xmlPullParser, "id"));
        vodDoc.setDocName(getAttrStrValue(xmlPullParser, "name"));
        vodDoc.setType(getAttrShortValue(xmlPullParser, "type"));
        vodDoc.setTimestamp(getAttrLongMcValue(xmlPullParser, "timestamp"));
    }

    private void startPage(XmlPullParser xmlPullParser) {
        vodPage.setLinkUrl(getAttrStrValue(xmlPullParser, "hls"));
        vodPage.setImgHeight(getAttrShortValue(xmlPullParser, "height"));
        vodPage.setPageId(getAttrIntValue(xmlPullParser, "id"));
        vodPage.setSpeedUp(getAttrStrBoolValue(xmlPullParser, "speedup"));
        vodPage.setStartTs(getAttrLongMcValue(xmlPullParser, "starttimestamp"));
        vodPage.setAniStep(getAttrIntValue(xmlPullParser, "step"));
        vodPage.setStopTs(getAttrLongMcValue(xmlPullParser, "stoptimestamp"));
        vodPage.setTitleText(getAttrStrValue(xmlPullParser, "title"));
        vodPage.setImgWidth(getAttrShortValue(xmlPullParser, "width"));
    }

    private void startMultirecord(XmlPullParser xmlPullParser) {
        multiRecord.setDuration(getAttrLongMcValue(xmlPullParser, "duration"));
        multiRecord.setFilesize(getAttrIntValue(xmlPullParser, "filesize"));
        multiRecord.setHaveVideo(getAttrStrBoolValue(xmlPullParser, "havevideo"));
        multiRecord.setMultimedia(getAttrStrValue(xmlPullParser, "multimedia"));
        multiRecord.setStarttimestamp(getAttrLongMcValue(xmlPullParser, "starttimestamp"));
        multiRecord.setStoptimestamp(getAttrLongMcValue(xmlPullParser, "stoptimestamp"));
    }


    private void startVote(XmlPullParser xmlPullParser) {
        voteMsg.setId(getAttrStrValue(xmlPullParser, "id"));
        // Copies the conf id, so a conf tag must already have been parsed.
        voteMsg.setConfId(vodConf.getId());
        voteMsg.setVersion(getAttrStrValue(xmlPullParser, "version"));
        voteMsg.setVoteType(getAttrStrValue(xmlPullParser, "type"));
        voteMsg.setSkip(getAttrStrBoolValue(xmlPullParser, "skip"));
        voteMsg.setTimestamp(getAttrLongMcValue(xmlPullParser, "timestamp"));
    }

    private void parseSubject(XmlPullParser xmlPullParser) {
        // The subject text is the event right after the start tag; it is trimmed, and null text
        // becomes empty. Inside a question it sets the question's subject, otherwise the vote
        // message's.
        int type = nextEventType(xmlPullParser);
        if (type == XmlPullParser.TEXT) {
            String subject = xmlPullParser.getText();
            subject = null == subject ? "" : subject.trim();
            if (null != voteQuest) {
                voteQuest.setSubject(subject);
            } else if (null != voteMsg) {
                voteMsg.setSubject(subject);
            }
        } else {
            GenseeLog.e(TAG, "parseSubject parsetype is not text!");
        }
    }

    private void parseQuestion(XmlPullParser xmlPullParser) {
        voteQuest = new VoteQuest();
        voteQuest.setId(getAttrStrValue(xmlPullParser, "id"));
        voteQuest.setType(getAttrStrValue(xmlPullParser, "type"));
        voteQuest.setAnswer(getAttrStrValue(xmlPullParser, "answer"));
        voteQuest.setScore(getAttrIntValue(xmlPullParser, "score"));
    }

    private void parseQuestItem(XmlPullParser xmlPullParser) {
        VoteQuestItem questItem = new VoteQuestItem();
        // Attributes are read before nextEventType moves the parser off the start tag.
        questItem.setId(getAttrStrValue(xmlPullParser, "id"));
        questItem.setCorrect(getAttrStrBoolValue(xmlPullParser, "correct"));
        // The item's content is the following text event, trimmed; if the next event is not text,
        // no content is set.
        int type = nextEventType(xmlPullParser);
        if (type == XmlPullParser.TEXT) {
            String content = xmlPullParser.getText();
            content = null == content ? "" : content.trim();
            questItem.setContent(content);
        }

        // Items attach to the open question, so an item must appear inside a question element.
        List<VoteQuestItem> items = voteQuest.getQuestItems();
        if (null == items) {
            items = new ArrayList<VoteQuestItem>(1);
            voteQuest.setQuestItems(items);
        }
        items.add(questItem);
    }

    private void startEvent(XmlPullParser xmlPullParser) {
        vodEvent.setTotaltimestamp(getAttrLongMcValue(xmlPullParser, "totaltimestamp"));
        vodEvent.setType(getAttrStrValue(xmlPullParser, "type"));
        vodEvent.setTimestamp(getAttrLongMcValue(xmlPullParser, "timestamp"));
    }

    private void startContent(XmlPullParser xmlPullParser) {
        // Content is applied only to the open event; a content tag outside an event is ignored.
        if (vodEvent != null) {
            vodEvent.setContentHeight(getAttrShortValue(xmlPullParser, "height"));
            vodEvent.setContentWidth(getAttrShortValue(xmlPullParser, "width"));
            vodEvent.setDoc(getAttrStrValue(xmlPullParser, "document"));
            vodEvent.setPage(getAttrIntValue(xmlPullParser, "page"));
            vodEvent.setSpeedup(getAttrStrBoolValue(xmlPullParser, "speedup"));
            vodEvent.setVideotype(getAttrStrValue(xmlPullParser, "videotype"));
        }
    }

    private void startVideoKey(XmlPullParser xmlPullParser) {
        videoKey.setFilepos(getAttrIntValue(xmlPullParser, "filepos"));
        videoKey.setIsconfig(getAttrStrValue(xmlPullParser, "isconfig"));
        videoKey.setTimestamp(getAttrLongMcValue(xmlPullParser, "timestamp"));
    }

    @Override
    protected void onEndTag(String name, XmlPullParser xmlPullParser) {
        if (TAG_DOCUMENT.equals(name)) {
            // Documents join the conf, which must already exist; clearing vodDoc ends the scope in
            // which pages may appear.
            List<PduDoc> pduDocs = vodConf.getDocs();
            if (null == pduDocs) {
                pduDocs = new ArrayList<PduDoc>(1);
                vodConf.setDocs(pduDocs);
            }
            pduDocs.add(vodDoc);
            vodDoc = null;
        } else if (TAG_PAGE.equals(name)) {
            // Pages join the open document, so a page end tag needs an enclosing document.
            List<PduPage> pduPages = vodDoc.getPages();
            if (null == pduPages) {
                pduPages = new ArrayList<PduPage>(1);
                vodDoc.setPages(pduPages);
            }
            pduPages.add(vodPage);
            vodPage = null;
        } else if (TAG_MULTIRECORD.equals(name)) {
            List<VodMultiRecord> multiRecords = vodConf.getMultiRecords();
            if (null == multiRecords) {
                multiRecords = new ArrayList<VodMultiRecord>(1);
                vodConf.setMultiRecords(multiRecords);
            }
            multiRecords.add(multiRecord);
            multiRecord = null;
        } else if (TAG_EVENT.equals(name)) {
            // Events join the enclosing multirecord, which must still be open.
            List<VodEvent> vodEvents = multiRecord.getEvents();
            if (null == vodEvents) {
                vodEvents = new ArrayList<VodEvent>(1);
                multiRecord.setEvents(vodEvents);
            }
            vodEvents.add(vodEvent);
            vodEvent = null;
        } else if (TAG_VIDEOKEY.equals(name)) {
            // A video key outside any multirecord is dropped, and videoKey stays set until the
            // next videokey start replaces it.
            if (multiRecord != null) {
                List<VodVideoKey> vodVideoKeys = multiRecord.getKeys();
                if (null == vodVideoKeys) {
                    vodVideoKeys = new ArrayList<VodVideoKey>(1);
                    multiRecord.setKeys(vodVideoKeys);
                }
                vodVideoKeys.add(videoKey);
                videoKey = null;
            }
        } else if (TAG_QUESTION.equals(name)) {
            // The question joins the open vote message; clearing voteQuest sends any later subject
            // back to the vote.
            List<VoteQuest> voteQuests = voteMsg.getQuests();
            if (null == voteQuests) {
                voteQuests = new ArrayList<VoteQuest>(1);
                voteMsg.setQuests(voteQuests);
            }
            voteQuests.add(voteQuest);
            voteQuest = null;
        } else if (TAG_COMMAND.equals(name)) {
            if ("vote".equals(moduleName)) {
                // Vote messages are appended to the conf in the order their commands close.
                List<VoteMsg> voteMsgs = vodConf.getVoteMsgs();
                if (null == voteMsgs) {
                    voteMsgs = new ArrayList<>(1);
                    vodConf.setVoteMsgs(voteMsgs);
                }
                voteMsgs.add(voteMsg);
                voteMsg = null;
            } else if ("annotation".equals(moduleName)) {
                // Finishes the current annotation and appends it to AnnoParse's list.
                annoParse.endCommand(xmlPullParser);
            }
        } else if (TAG_MODULE.equals(name)) {
            if ("annotation".equals(moduleName) && annoParse != null) {
                // Stores AnnoParse's own list, which is null if no annotation has been finished
                // yet. Because the instance is shared, a later annotation module adds to the same
                // list and passes it again here.
                vodConf.setAnnos(annoParse.getAnnos());
            }
            // Clearing moduleName stops the routing of commands until the next module tag.
            moduleName = null;
        }

    }

    @Override
    protected void onEndDoc(XmlPullParser xmlPullParser) {
    }

    @Override
    protected void onStartDoc(XmlPullParser xmlPullParser) {

    }

    @Override
    public <T> T toParse(InputStream is) {
        return null;
    }


}
