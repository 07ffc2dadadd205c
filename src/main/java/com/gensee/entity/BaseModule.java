/*
 * Turns module payloads received as XML text into lists of BaseMsg objects, and builds outgoing
 * request XML by delegating to BaseMsg and UserStatus. parse picks a private parser by module
 * name; most parsers read the content into a DOM, walk the root's children, keep only elements
 * with one expected name and hand each to a new message object's onXmlNode, dropping null results.
 * The ems parser also chooses the message class from each element's type attribute, and the qa
 * parser chooses live or history handling from the root's name attribute.
 */
package com.gensee.entity;

import android.content.Context;

import com.gensee.utils.GenseeLog;
import com.gensee.utils.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class BaseModule implements Serializable {
	private static final long serialVersionUID = -8005904720538447057L;
	public static final String MODULE_DOC = "docment";
	public static final String MODULE_CHAT = "chat";
	public static final String MODULE_QA = "qa";
	public static final String MODULE_VOTE = "vote";
	public static final String MODULE_SURVERY = "survery";
	private static final String TAG = "BaseModule";

	private String type;
	private BaseMsg msg;
	private String content;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public BaseMsg getMsg() {
		return msg;
	}

	public void setMsg(BaseMsg msg) {
		this.msg = msg;
	}

	public String getContent() {
		return content;
	}

	/**
	 * A null argument is ignored, so the content already held stays in place.
	 */
	public void setContent(String content) {
		if (content != null) {
			this.content = content;
		}
	}

	/**
	 * A null message yields an empty string rather than null.
	 */
	public static String getRequestData(BaseMsg msg) {
		return null != msg ? msg.getXml() : "";
	}

	public static String getRollCallReqData(int type) {
		return UserStatus.getRollCallXml(type);
	}

	public static String getRosterReqData(String name) {
		return UserStatus.getRosterInfoXml(name);
	}

	public static String getFeedBacReqData(String userId, String info) {
		return UserStatus.getFeedBackXml(userId, info);
	}

	/**
	 * Returns null when either argument is empty or the module name matches none of the branches.
	 * Example: parse("vote", "<module><command .../></module>", c) goes to parseVote and returns a
	 * one-item list if VoteMsg.onXmlNode gives a non-null result.
	 */
	public static List<BaseMsg> parse(String module, String content, Context c) {
		if (StringUtil.isEmpty(module) || StringUtil.isEmpty(content)) {
			return null;
		}
		List<BaseMsg> msgs = null;

		if ("ems".equals(module)) {
			msgs = parseEms(content, c);
		} else if ("qa".equals(module)) {
			msgs = parseQa(content, c);
		} else if ("lottery".equals(module)) {
			msgs = parseLottery(content, c);
		} else if ("livetext".equals(module)) {
			msgs = parseLiveText(content, c);
		} else if ("vote".equals(module)) {
			msgs = parseVote(content, c);
		} else if ("thirdsurvey".equals(module)) {
			msgs = parseThirdVote(content, c);
		} else if ("document".equals(module)) {
			msgs = parseDocPage(content, c);
		} else if ("layout".equals(module)) {
			msgs = parseUserNum(content, c);
		}

		return msgs;
	}

	/**
	 * Keeps only direct children of the root named usernum; whitespace text nodes between elements
	 * are skipped by that name test. Returns null for a root with no children or on any parse
	 * error (printed, not rethrown), and an empty list when children exist but none match.
	 */
	private static List<BaseMsg> parseUserNum(String content, Context c) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();
			// getBytes uses the platform's default charset, so the content is parsed as bytes in
			// that encoding.
			Document d = builder.parse(new ByteArrayInputStream(content.getBytes()));

			Element docE = d.getDocumentElement();
			NodeList nl = docE.getChildNodes();
			if (null == nl || 0 == nl.getLength()) {
				return null;
			}

			List<BaseMsg> msgs = new ArrayList<BaseMsg>();

			int length = nl.getLength();
			Node n = null;
			for (int i = 0; i < length; i++) {
				if ((n = nl.item(i)) == null) {
					continue;
				}

				if (!"usernum".equals(n.getNodeName())) {
					continue;
				}

				BaseMsg msg = new UserNumMsg().onXmlNode(c, n);
				if (msg != null) {
					msgs.add(msg);
				}

			}

			return msgs;

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Same steps as parseUserNum, keeping direct children named page and building a PageMsg from
	 * each.
	 */
	private static List<BaseMsg> parseDocPage(String content, Context c) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();
			Document d = builder.parse(new ByteArrayInputStream(content.getBytes()));

			Element docE = d.getDocumentElement();
			NodeList nl = docE.getChildNodes();
			if (null == nl || 0 == nl.getLength()) {
				return null;
			}

			List<BaseMsg> msgs = new ArrayList<BaseMsg>();

			int length = nl.getLength();
			Node n = null;
			for (int i = 0; i < length; i++) {
				if ((n = nl.item(i)) == null) {
					continue;
				}

				if (!"page".equals(n.getNodeName())) {
					continue;
				}

				BaseMsg msg = new PageMsg().onXmlNode(c, n);
				if (msg != null) {
					msgs.add(msg);
				}

			}

			return msgs;

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Same steps as parseUserNum, keeping direct children named url and building a ThirdSurveyMsg
	 * from each.
	 */
	private static List<BaseMsg> parseThirdVote(String content, Context c) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();
			Document d = builder.parse(new ByteArrayInputStream(content.getBytes()));

			Element module = d.getDocumentElement();
			NodeList nl = module.getChildNodes();
			if (null == nl || 0 == nl.getLength()) {
				return null;
			}

			List<BaseMsg> msgs = new ArrayList<BaseMsg>();

			int length = nl.getLength();
			Node n = null;
			for (int i = 0; i < length; i++) {
				if ((n = nl.item(i)) == null) {
					continue;
				}

				if (!"url".equals(n.getNodeName())) {
					continue;
				}

				BaseMsg msg = new ThirdSurveyMsg().onXmlNode(c, n);
				if (msg != null) {
					msgs.add(msg);
				}

			}

			return msgs;

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Same steps as parseUserNum, keeping direct children named command and building a VoteMsg
	 * from each.
	 */
	private static List<BaseMsg> parseVote(String content, Context c) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();
			Document d = builder.parse(new ByteArrayInputStream(content.getBytes()));

			Element module = d.getDocumentElement();
			NodeList nl = module.getChildNodes();
			if (null == nl || 0 == nl.getLength()) {
				return null;
			}

			List<BaseMsg> msgs = new ArrayList<BaseMsg>();

			int length = nl.getLength();
			Node n = null;
			for (int i = 0; i < length; i++) {
				if ((n = nl.item(i)) == null) {
					continue;
				}

				if (!"command".equals(n.getNodeName())) {
					continue;
				}

				BaseMsg msg = new VoteMsg().onXmlNode(c, n);
				if (msg != null) {
					msgs.add(msg);
				}

			}

			return msgs;

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Same steps as parseUserNum, keeping direct children named LiveTextItem and building a
	 * LiveTextMsg from each.
	 */
	private static List<BaseMsg> parseLiveText(String content, Context c) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();
			Document d = builder.parse(new ByteArrayInputStream(content.getBytes()));

			Element module = d.getDocumentElement();
			NodeList nl = module.getChildNodes();
			if (null == nl || 0 == nl.getLength()) {
				return null;
			}

			List<BaseMsg> msgs = new ArrayList<BaseMsg>();

			int length = nl.getLength();
			Node n = null;
			for (int i = 0; i < length; i++) {
				if ((n = nl.item(i)) == null) {
					continue;
				}

				if (!"LiveTextItem".equals(n.getNodeName())) {
					continue;
				}

				BaseMsg msg = new LiveTextMsg().onXmlNode(c, n);
				if (msg != null) {
					msgs.add(msg);
				}

			}

			return msgs;

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Same steps as parseUserNum, keeping direct children named lottery and building a LotteryMsg
	 * from each.
	 */
	private static List<BaseMsg> parseLottery(String content, Context c) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();
			Document d = builder.parse(new ByteArrayInputStream(content.getBytes()));

			Element module = d.getDocumentElement();
			NodeList nl = module.getChildNodes();
			if (null == nl || 0 == nl.getLength()) {
				return null;
			}

			List<BaseMsg> msgs = new ArrayList<BaseMsg>();

			int length = nl.getLength();
			Node n = null;
			for (int i = 0; i < length; i++) {
				if ((n = nl.item(i)) == null) {
					continue;
				}

				if (!"lottery".equals(n.getNodeName())) {
					continue;
				}

				BaseMsg msg = new LotteryMsg().onXmlNode(c, n);
				if (msg != null) {
					msgs.add(msg);
				}

			}

			return msgs;

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Unlike the other parsers, getElementsByTagName collects qa elements at any depth below the
	 * root, not only direct children. The root's name attribute decides the mode: qahistroy or qa;
	 * any other value, or any exception (logged), gives null.
	 */
	private static List<BaseMsg> parseQa(String content, Context c) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder;

			builder = factory.newDocumentBuilder();
			Document d = builder.parse(new ByteArrayInputStream(content.getBytes()));

			Element module = d.getDocumentElement();
			String aName = module.getAttribute("name");
			NodeList nl = module.getElementsByTagName("qa");
			if ("qahistroy".equals(aName)) {
				return parseQaHistroy(nl, c);
			} else if ("qa".equals(aName)) {
				return parseQaTrans(nl, c);
			}
		} catch (Exception e) {
			GenseeLog.e(TAG, e);
		}

		return null;

	}

	/**
	 * Each qa element becomes a QAMsg labelled "qa"; null for an empty node list, an empty list if
	 * every onXmlNode returns null.
	 */
	private static List<BaseMsg> parseQaTrans(NodeList nl, Context c) {
		if (null == nl || 0 == nl.getLength()) {
			return null;
		}

		List<BaseMsg> msgs = new ArrayList<BaseMsg>();

		int length = nl.getLength();
		Node n = null;
		for (int i = 0; i < length; i++) {
			if ((n = nl.item(i)) == null) {
				continue;
			}

			if (!(null != n && !"".equals(n.getNodeName()))) {
				continue;
			}

			String name = n.getNodeName();
			if ("qa".equals(name)) {
				BaseMsg msg = new QAMsg("qa").onXmlNode(c, n);
				if (msg != null) {
					msgs.add(msg);
				}
			}

		}

		return msgs;

	}

	/**
	 * Same loop as parseQaTrans, but each QAMsg is labelled "qahistroy" so later code can tell
	 * history entries from live ones.
	 */
	private static List<BaseMsg> parseQaHistroy(NodeList nl, Context c) {
		if (null == nl || 0 == nl.getLength()) {
			return null;
		}

		List<BaseMsg> msgs = new ArrayList<BaseMsg>();

		int length = nl.getLength();
		Node n = null;
		for (int i = 0; i < length; i++) {
			if ((n = nl.item(i)) == null) {
				continue;
			}

			if (!(null != n && !"".equals(n.getNodeName()))) {
				continue;
			}

			String name = n.getNodeName();
			if ("qa".equals(name)) {
				BaseMsg msg = new QAMsg("qahistroy").onXmlNode(c, n);
				if (msg != null) {
					msgs.add(msg);
				}
			}

		}

		return msgs;

	}

	/**
	 * Accepts only a root whose name attribute is ems, then reads its direct children named ems.
	 * Each child's type attribute picks the message class; a type not listed below is skipped
	 * without error. All exceptions are logged and end in null.
	 */
	private static List<BaseMsg> parseEms(String content, Context c) {
		DocumentBuilderFactory factory = null;
		DocumentBuilder builder = null;
		Document d = null;
		NodeList nl = null;
		Node n;

		String aName;
		String type;
		try {
			factory = DocumentBuilderFactory.newInstance();
			builder = factory.newDocumentBuilder();
			d = builder.parse(new ByteArrayInputStream(content.getBytes()));

			Element module = d.getDocumentElement();
			aName = module.getAttribute("name");

			if (!"ems".equals(aName)) {
				return null;
			}

			nl = module.getChildNodes();
			if (null == nl || 0 == nl.getLength()) {
				return null;
			}

			List<BaseMsg> msgs = new ArrayList<BaseMsg>();

			int length = nl.getLength();
			for (int i = 0; i < length; i++) {
				if ((n = nl.item(i)) == null) {
					continue;
				}

				if (!(null != n && !"".equals(n.getNodeName()))) {
					continue;
				}

				String name = n.getNodeName();
				if (!"ems".equals(name)) {
					continue;
				}

				BaseMsg msg = null;

				type = BaseMsg.getNodeAttrString(n, "type");
				GenseeLog.d("KeepLiveParse parse", "type = " + type);

				// resume, close, pause and useClient share EmsMsg and qaenable, chatenable and
				// muteChat share EnableMsg, each given the type string so the one class can tell
				// them apart; chat, fetchPage, publicMsg, rollCall and ejectUser each have their
				// own class.
				if ("resume".equals(type)) {
					msg = new EmsMsg(type).onXmlNode(c, n);
				}  else if ("close".equals(type)) {
					msg = new EmsMsg(type).onXmlNode(c, n);
				} else if ("pause".equals(type)) {
					msg = new EmsMsg(type).onXmlNode(c, n);
				} else if ("chat".equals(type)) {
					msg = new ChatMsg().onXmlNode(c, n);
				} else if ("fetchPage".equals(type)) {
					msg = new FetchPageMsg().onXmlNode(c, n);
				} else if ("publicMsg".equals(type)) {
					msg = new PublicMsg().onXmlNode(c, n);
				} else if ("rollCall".equals(type)) {
					msg = new RollCallMsg().onXmlNode(c, n);
				} else if ("qaenable".equals(type)) {
					msg = new EnableMsg(type).onXmlNode(c, n);
				} else if ("chatenable".equals(type)) {
					msg = new EnableMsg(type).onXmlNode(c, n);
				} else if ("muteChat".equals(type)) {
					msg = new EnableMsg(type).onXmlNode(c, n);
				} else if ("ejectUser".equals(type)) {
					msg = new EjectMsg().onXmlNode(c, n);
				} else if ("useClient".equals(type)) {
					msg = new EmsMsg(type).onXmlNode(c, n);
				}

				if (null != msg) {
					msgs.add(msg);
				}
			}

			return msgs;
		} catch (SAXException e) {
			GenseeLog.e(TAG, e);
		} catch (IOException e) {
			GenseeLog.e(TAG, e);
		} catch (ParserConfigurationException e) {
			GenseeLog.e(TAG, e);
		} catch (Exception e) {
			GenseeLog.e(TAG, e);
		}

		return null;
	}

	/**
	 * Builds a ChatMsg from the group, sender and senderid attributes; each of them must be
	 * present, since getNamedItem returns null for a missing attribute and the following
	 * getNodeValue call would then throw. Only the first child whose local name is richtext
	 * supplies the rich text.
	 */
	private BaseMsg parseChatMsg(Node n) {
		ChatMsg ems = new ChatMsg();
		ems.setGroup(n.getAttributes().getNamedItem("group").getNodeValue());
		ems.setSender(n.getAttributes().getNamedItem("sender").getNodeValue());
		ems.setSenderid(n.getAttributes().getNamedItem("senderid").getNodeValue());
		// The same senderid value is stored through both setters.
		ems.setSenderId(n.getAttributes().getNamedItem("senderid").getNodeValue());
		ems.setContent(n.getNodeValue());

		NodeList nodeList = n.getChildNodes();
		if (null == nodeList || 0 >= nodeList.getLength()) {
			return ems;
		}
		int size = nodeList.getLength();
		Node cn = null;
		for (int i = 0; i < size; i++) {
			if ((cn = nodeList.item(i)) == null) {
				continue;
			}
			if ("richtext".equals(cn.getLocalName())) {
				ems.setRichText(cn.getNodeValue());
				break;
			}
		}

		return ems;
	}

	public void parseDoc(String content) {

	}
}
