/*
 * Turns annotation XML into a list of AbsAnno drawing objects by reacting to pull-parser events
 * through PullBase's hooks. A command start tag reads its type attribute and builds the matching
 * annotation from its attributes. The p and ep elements that follow supply coordinates, text
 * events supply the text for type 4, and the command end tag finishes the object and appends it to
 * annos. The fields type, anno and points carry this per-command state between callbacks, so a
 * command's children must arrive between its start and end tags. VodParse calls the same methods
 * directly for its annotation module.
 */
package com.gensee.parse;

import android.graphics.Color;

import com.gensee.utils.GenseeLog;
import com.gensee.vodpdu.AbsAnno;
import com.gensee.vodpdu.AnnoCircle;
import com.gensee.vodpdu.AnnoCleaner;
import com.gensee.vodpdu.AnnoFreepen;
import com.gensee.vodpdu.AnnoFreepen.Point;
import com.gensee.vodpdu.AnnoLineEx;
import com.gensee.vodpdu.AnnoPointerEx;
import com.gensee.vodpdu.AnnoRect;
import com.gensee.vodpdu.AnnoText;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class AnnoParse extends PullBase {
    private static final String TAG = "AnnoParse";

    public static final String TAG_COMMAND = "command";
    public static final String TAG_P = "p";
    public static final String TAG_EP = "ep";

    /**
     * Command type from the last command tag, after 1 is folded into 9 and 7 into 8; it selects
     * how p, ep and text events are applied.
     */
    private int type;
    /**
     * Annotation under construction; it is null outside a command, and when it is null nothing is
     * added at command end.
     */
    private AbsAnno anno;
    /**
     * Freehand points of the current type 2 command, collected by startP and handed to the
     * annotation at command end.
     */
    private List<Point> points;

    /**
     * Finished annotations in document order. The list is created lazily, so it stays null when no
     * command produced one, and it is kept across parses on the same instance.
     */
    private List<AbsAnno> annos;

    /**
     * Returns null when no parser could be built from the stream or when the input produced no
     * annotation.
     */
    public List<AbsAnno> annoParse(final InputStream is) {
        final XmlPullParser xmlPullParser = builXmlPullParser(is);
        if (null != xmlPullParser) {
            parser(xmlPullParser);
        }
        return annos;
    }

    public List<AbsAnno> getAnnos() {
        return annos;
    }

    @Override
    protected void onEndDoc(XmlPullParser xmlPullParser) {
    }

    @Override
    protected void onStartDoc(XmlPullParser xmlPullParser) {
    }

    @Override
    protected void onStartTag(final String name, final XmlPullParser xmlPullParser) {
        if (TAG_COMMAND.equals(name)) {
            startCommand(xmlPullParser);
        } else if (TAG_P.equals(name)) {
            startP(xmlPullParser);
        } else if (TAG_EP.equals(name)) {
            startEP(xmlPullParser);
        }
    }

    @Override
    protected void onStartText(final XmlPullParser xmlPullParser) {
        // Only a text annotation takes character content, and empty text events are skipped so
        // they never reach setText.
        if (type == 4 && anno instanceof AnnoText) {
            final String s = xmlPullParser.getText();
            if (null != s && !"".equals(s)) {
                ((AnnoText) anno).setText(s);
            }
        }
    }

    @Override
    protected void onEndTag(final String name, final XmlPullParser xmlPullParser) {
        if (TAG_COMMAND.equals(name)) {
            endCommand(xmlPullParser);
        }
    }

    protected void endCommand(final XmlPullParser xmlPullParser) {
        // For freehand strokes the collected points are attached and the buffer is reset, so the
        // next stroke starts from an empty list.
        switch (type) {
            case 2:
                if (anno instanceof AnnoFreepen) {
                    ((AnnoFreepen) anno).setPoints(points);
                }
                points = null;
                break;
            default:
                break;
        }

        if (null != anno) {
            if (null == annos) {
                annos = new ArrayList<AbsAnno>(1);
            }
            annos.add(anno);
        }
        // Clearing anno means that a following command of an unknown type builds nothing and
        // cannot add this annotation a second time.
        anno = null;
    }

    /**
     * An ep element carries the second corner: its x and y become the right and bottom of the
     * shape, complementing the left and top set by startP.
     */
    protected void startEP(final XmlPullParser xmlPullParser) {
        final Point point = parsePoint(xmlPullParser);
        if (null != point) {
            switch (type) {
                case 5:
                    if (anno instanceof AnnoCircle) {
                        ((AnnoCircle) anno).setRight(point.x);
                        ((AnnoCircle) anno).setBottom(point.y);
                    }
                    break;
                case 6:
                    if (anno instanceof AnnoRect) {
                        ((AnnoRect) anno).setRight(point.x);
                        ((AnnoRect) anno).setBottom(point.y);
                    }
                    break;
                case 7:
                case 8:
                    if (anno instanceof AnnoLineEx) {
                        ((AnnoLineEx) anno).setRight(point.x);
                        ((AnnoLineEx) anno).setBottom(point.y);
                    }
                    break;
                case 4:
                    if (anno instanceof AnnoText) {
                        ((AnnoText) anno).setRight(point.x);
                        ((AnnoText) anno).setBottom(point.y);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A p element gives the first corner for shapes and text, the position for pointers, and one
     * more point of the path for freehand strokes; a malformed point is ignored.
     */
    protected void startP(final XmlPullParser xmlPullParser) {
        final Point point = parsePoint(xmlPullParser);
        if (null != point) {
            switch (type) {
                case 2:
                    if (null == points) {
                        points = new ArrayList<Point>(1);
                    }
                    points.add(point);
                    break;
                case 5:
                    if (anno instanceof AnnoCircle) {
                        ((AnnoCircle) anno).setLeft(point.x);
                        ((AnnoCircle) anno).setTop(point.y);
                    }
                    break;
                case 6:
                    if (anno instanceof AnnoRect) {
                        ((AnnoRect) anno).setLeft(point.x);
                        ((AnnoRect) anno).setTop(point.y);
                    }
                    break;
                case 7:
                case 8:
                    if (anno instanceof AnnoLineEx) {
                        ((AnnoLineEx) anno).setLeft(point.x);
                        ((AnnoLineEx) anno).setTop(point.y);
                    }
                    break;
                case 4:
                    if (anno instanceof AnnoText) {
                        ((AnnoText) anno).setLeft(point.x);
                        ((AnnoText) anno).setTop(point.y);
                    }
                    break;
                case 1:
                case 9:
                    if (anno instanceof AnnoPointerEx) {
                        final AnnoPointerEx apex = ((AnnoPointerEx) anno);
                        apex.setX(point.x);
                        apex.setY(point.y);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    protected void startCommand(final XmlPullParser xmlPullParser) {
        // Cases 1 and 7 rewrite type and fall through, so pointers are stored as 9 and lines as 8,
        // and parseCommen records the rewritten value. Any type outside 1 to 9 leaves anno
        // untouched.
        type = getAttrIntValue(xmlPullParser, "type");
        switch (type) {
            case 1:
                type = 9;
            case 9:
                anno = parsePointerEx(xmlPullParser);
                break;
            case 2:
                anno = parseFreepen(xmlPullParser);
                break;
            case 3:
                anno = parseCleaner(xmlPullParser);
                break;
            case 4:
                anno = parseText(xmlPullParser);
                break;
            case 5:
                anno = parseCircle(xmlPullParser);
                break;
            case 6:
                anno = parseRect(xmlPullParser);
                break;
            case 7:
                type = 8;
            case 8:
                anno = parseLineEx(xmlPullParser);
            default:
                break;
        }
    }

    private Point parsePoint(final XmlPullParser xmlPullParser) {
        // Advances past the start tag and expects the next event to be text of the form x,y; for
        // example 12.5,30 gives Point(12.5, 30). No text, or any count of comma-separated parts
        // other than two, returns null.
        nextEventType(xmlPullParser);
        final String text = xmlPullParser.getText();
        if (null != text && !"".equals(text)) {
            // "n1, n2"
            final String[] as = text.split(",");
            if (null != as && as.length == 2) {
                return new Point(strToFloat(as[0]), strToFloat(as[1]));
            }
        }
        return null;
    }

    private AnnoCircle parseCircle(final XmlPullParser xmlPullParser) {
        final AnnoCircle annoCircle = new AnnoCircle();
        parseCommen(annoCircle, xmlPullParser);
        annoCircle.setLinesize(getAttrShortValue(xmlPullParser, "linesize"));
        annoCircle.setColor(parseColor(getAttrStrValue(xmlPullParser, "color")));
        return annoCircle;
    }

    private AnnoCleaner parseCleaner(final XmlPullParser xmlPullParser) {
        final AnnoCleaner annoCleaner = new AnnoCleaner();
        parseCommen(annoCleaner, xmlPullParser);
        annoCleaner.setRemovedId(getAttrLongValue(xmlPullParser, "removed"));
        return annoCleaner;
    }

    private AnnoFreepen parseFreepen(final XmlPullParser xmlPullParser) {
        final AnnoFreepen annoFreepen = new AnnoFreepen();
        parseCommen(annoFreepen, xmlPullParser);
        annoFreepen.setLinesize(getAttrShortValue(xmlPullParser, "linesize"));
        annoFreepen.setColor(parseColor(getAttrStrValue(xmlPullParser, "color")));
        return annoFreepen;
    }

    private AnnoLineEx parseLineEx(final XmlPullParser xmlPullParser) {
        final AnnoLineEx annoLineEx = new AnnoLineEx();
        parseCommen(annoLineEx, xmlPullParser);
        annoLineEx.setLinesize(getAttrShortValue(xmlPullParser, "linesize"));
        annoLineEx.setColor(parseColor(getAttrStrValue(xmlPullParser, "color")));

        final byte b = getAttrByteValue(xmlPullParser, "style");
        // A style of -1 is not applied, so the line type stays as AnnoLineEx already holds it.
        if (b != -1) {
            annoLineEx.setLineType(b);
        }
        return annoLineEx;
    }

    private AnnoPointerEx parsePointerEx(final XmlPullParser xmlPullParser) {
        final AnnoPointerEx apex = new AnnoPointerEx();
        parseCommen(apex, xmlPullParser);
        final short s = getAttrShortValue(xmlPullParser, "style");
        // As with lines, -1 leaves the pointer type at the value AnnoPointerEx already holds.
        if (s != -1) {
            apex.setPointerType(s);
        }
        return apex;
    }

    private AnnoRect parseRect(final XmlPullParser xmlPullParser) {
        final AnnoRect annoRect = new AnnoRect();
        parseCommen(annoRect, xmlPullParser);
        annoRect.setLinesize(getAttrShortValue(xmlPullParser, "linesize"));
        annoRect.setColor(parseColor(getAttrStrValue(xmlPullParser, "color")));
        return annoRect;
    }

    private AnnoText parseText(final XmlPullParser xmlPullParser) {
        final AnnoText annoText = new AnnoText();
        parseCommen(annoText, xmlPullParser);
        annoText.setFontsize(getAttrShortValue(xmlPullParser, "fontsize"));
        annoText.setColor(parseColor(getAttrStrValue(xmlPullParser, "color")));
        return annoText;
    }

    private float strToFloat(final String s) {
        float v = 0;
        // Null, empty or unparsable text yields 0; parse failures are logged and not thrown.
        if (null != s && !"".equals(s)) {
            try {
                v = Float.valueOf(s);
            } catch (NumberFormatException e) {
                GenseeLog.e(TAG, e);
            }
        }
        return v;
    }

    private void parseCommen(final AbsAnno absAnno, final XmlPullParser xmlPullParser) {
        // Relies on startCommand having already set type, including the rewrites of 1 to 9 and 7
        // to 8.
        absAnno.setType(type);
        absAnno.setId(getAttrLongValue(xmlPullParser, "id"));
        absAnno.setTimestamp(getAttrLongMcValue(xmlPullParser, "timestamp"));
    }

    private int parseColor(final String s) {
        int colorV = 0;
        // A value without a # yields 0. Otherwise the part before the first comma goes to
        // Color.parseColor, and a second part of exactly 1 replaces the alpha byte with 0xAF:
        // #FF0000,1 gives 0xFFFF0000, masked to 0x00FF0000, then 0xAFFF0000.
        if (null != s && s.contains("#")) {
            String[] as = null;
            try {
                as = s.split(",");
            } catch (Exception e) {
                GenseeLog.e(TAG, e);
            }

            if (null != as && as.length > 0) {
                colorV = Color.parseColor(as[0]);
                // 判断透明度
                if (as.length > 1 && "1".equals(as[1])) {
                    colorV &= 0x00FFFFFF;
                    colorV |= 0xAF000000;
                }
            }
        }
        return colorV;
    }

    @Override
    public <T> T toParse(final InputStream in) {
        // Returns null for any input; annotation results come from annoParse or getAnnos.
        return null;
    }
}
