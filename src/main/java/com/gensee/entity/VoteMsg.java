/*
 * A vote or questionnaire. onXmlNode parses the id, flags, and the questions with their items from
 * a command node, then broadcasts the vote action. After each VoteQuest's answer is filled in, the
 * same object builds the submission. getData wraps the answers with confId, tId, userId, siteId
 * and name, which parsing does not fill and which must come from setters; getXml wraps them with
 * only the vote id. Both use answers() for the per-question part.
 */
package com.gensee.entity;

import android.content.Context;

import com.gensee.common.ReceiveConfig;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票/问卷：来自点播记录（VodParse）或直播 vote 模块的 command 节点；作答后由
 * getData（点播）或 getXml（直播）带上各题 answer 提交。
 */
public class VoteMsg extends BaseMsg {
	private static final long serialVersionUID = -3070963906440416375L;

	private String id;
	private String confId;
	private String version;
	private String voteType;
	private boolean skip;
	private long timestamp;
	private String subject;
	private List<VoteQuest> quests;

	private String tId;
	private String userId;
	private String siteId;
	private String name;

	public VoteMsg() {
		setModule("vote");
		setType("vote");
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setConfId(String confId) {
		this.confId = confId;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVoteType(String voteType) {
		this.voteType = voteType;
	}

	public void setSkip(boolean skip) {
		this.skip = skip;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public List<VoteQuest> getQuests() {
		return quests;
	}

	public void setQuests(List<VoteQuest> quests) {
		this.quests = quests;
	}

	public void settId(String tId) {
		this.tId = tId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	protected BaseMsg onXmlNode(Context context, Node xmlNode) {
		if (null == xmlNode) {
			return null;
		}
		id = getNodeAttrString(xmlNode, "id");
		version = getNodeAttrString(xmlNode, "version");
		voteType = getNodeAttrString(xmlNode, "type");
		// True only for "true" in any letter case or for "1"; anything else, including a missing
		// attribute, is false.
		skip = getNodeAttrBool(xmlNode, "skip");
		timestamp = getNodeAttrLong(xmlNode, "timestamp");
		// Each parse creates a fresh list, so parsing again drops earlier questions and answers.
		quests = new ArrayList<VoteQuest>();
		NodeList nodes = xmlNode.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if ("subject".equals(n.getNodeName())) {
				// Repeated subject children overwrite one another, so the last one stays.
				subject = n.getTextContent().trim();
			} else if ("question".equals(n.getNodeName())) {
				quests.add(parseQuest(n));
			}
		}
		sendBroadCast(context, ReceiveConfig.GS_ACTION_REC_MSG_VOTE);
		return this;
	}

	/**
	 * Builds one question from a question node. A missing score becomes 0, and only subject and
	 * item children are read; other children are skipped.
	 */
	private VoteQuest parseQuest(Node node) {
		VoteQuest quest = new VoteQuest();
		quest.setId(getNodeAttrString(node, "id"));
		quest.setType(getNodeAttrString(node, "type"));
		// A preset answer attribute is kept, so it is sent unchanged unless replaced before
		// submission.
		quest.setAnswer(getNodeAttrString(node, "answer"));
		quest.setScore(getNodeAttrInt(node, "score"));
		List<VoteQuestItem> items = new ArrayList<VoteQuestItem>();
		NodeList nodes = node.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if ("subject".equals(n.getNodeName())) {
				quest.setSubject(n.getTextContent().trim());
			} else if ("item".equals(n.getNodeName())) {
				VoteQuestItem item = new VoteQuestItem();
				item.setId(getNodeAttrString(n, "id"));
				item.setCorrect(getNodeAttrBool(n, "correct"));
				// Item text is the trimmed text content of the whole item node, including the text
				// of any nested elements.
				item.setContent(n.getTextContent().trim());
				items.add(item);
			}
		}
		quest.setQuestItems(items);
		return quest;
	}

	/** 各题的作答：<question id=".." answer=".."/> */
	private String answers() {
		StringBuilder sb = new StringBuilder();
		// With quests null, for example before any parse or setQuests call, the answer part is
		// empty.
		if (null != quests) {
			for (VoteQuest q : quests) {
				// escape turns a null answer into answer="", so unanswered questions are still
				// listed.
				sb.append("<question id=\"").append(escape(q.getId())).append("\" answer=\"")
						.append(escape(q.getAnswer())).append("\"/>");
			}
		}
		return sb.toString();
	}

	/** 点播提交到 xmlapi 的数据 */
	public String getData() {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><submitVote id=\"" + escape(id) + "\" confid=\""
				+ escape(confId) + "\" tid=\"" + escape(tId) + "\" userid=\"" + escape(userId) + "\" siteid=\""
				+ escape(siteId) + "\" name=\"" + escape(name) + "\">" + answers() + "</submitVote>";
	}

	/** 直播中提交的作答 */
	@Override
	public String getXml() {
		return "<module name=\"vote\"><command type=\"submit\" id=\"" + escape(id) + "\">" + answers()
				+ "</command></module>";
	}

	@Override
	public String toString() {
		return "VoteMsg [id=" + id + ", confId=" + confId + ", version=" + version + ", voteType=" + voteType
				+ ", skip=" + skip + ", timestamp=" + timestamp + ", subject=" + subject + ", quests=" + quests + "]";
	}
}
