/*
 * Parses an XML upload-status reply and keeps the zone, upload id and url of the stat entry with
 * the latest uploadtime. parse2 first lets VodResponse record the status. On status 200 it walks
 * every stat element and gathers its child values into locals. They are copied into the fields
 * only when that entry's time beats the best one seen so far.
 */
package com.zalsaza.vod.protocal.response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.zalsaza.vod.base.FileUtils;
import com.zalsaza.vod.protocal.http.HttpResponse2;

/**
 * 上传状态查询返回的结果, 取 uploadtime 最新的一条 stat
 * 
 *
 */
public final class UploadStatResponse extends VodResponse {
    
    /**
     * These four fields stay null unless a 200 reply holds a stat whose uploadtime was read.
     */
    String zone;
    String uploadId;
    String url;
    String uploadTime;
    
    public final String getUploadId() {
        return uploadId;
    }
    public final String getUrl() {
        return url;
    }
    public final String getZone() {
        return zone;
    }
    
    public UploadStatResponse(HttpResponse2 httpResponse) {
        parse2(httpResponse);
    }
    
    public UploadStatResponse() {}
    
    @Override
    public final void parse2(HttpResponse2 httpResponse) {
        super.parse2(httpResponse);
        if (this.statusCode == 200) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // 禁止解析外部实体
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // 解析器不支持这些特性时按默认方式解析
            }
            DocumentBuilder db = null;
            Document document = null;
            
            // parse xml
            String xmlString = httpResponse.getBody();
            // Working values for the stat being read. uploadTime is reset to the empty literal
            // after each timed stat, so the next stat must supply its own time.
            String uploadTime = "";
            String uploadId = "";
            String zone = "";
            String url = "";
            // Latest upload time accepted so far; null until the first timed stat is taken.
            Date theLeastTime = null;
            
            try {
                db = factory.newDocumentBuilder();
                // The body is trimmed first because XML allows nothing before the XML declaration,
                // and it is parsed from its UTF-8 bytes.
                document = db.parse(new InputSource(new ByteArrayInputStream(xmlString.trim().getBytes("utf-8"))));
                // get stat element
                Element rootElt = document.getDocumentElement();
                // getElementsByTagName matches stat elements at any depth below the root, in
                // document order.
                NodeList statL = rootElt.getElementsByTagName("stat");
                
                for (int i = 0; i < statL.getLength(); ++i) {
                    Node stat = statL.item(i);
                    // get stat attribute
                    NodeList attrL = stat.getChildNodes();
                    // Only the child elements zone, uploadid, uploadtime and url are read. Each
                    // takes the value of its first child node, or "" for an empty element.
                    for (int j = 0; j < attrL.getLength(); ++j) {
                        Node attr = attrL.item(j);
                        String attrName = attr.getNodeName();
                        if (attrName.equals("zone")) {
                            zone = firstChildValue(attr);
                        } else if (attrName.equals("uploadid")) {
                            uploadId = firstChildValue(attr);
                        } else if (attrName.equals("uploadtime")) {
                            uploadTime = firstChildValue(attr);
                        } else if (attrName.equals("url")) {
                            url = firstChildValue(attr);
                        }
                    }
                    // A stat is considered only once its uploadtime was read. The first such stat
                    // is taken outright, and later ones replace it only when strictly after it, so
                    // a tie keeps the earlier entry. E.g. times 10:00, 12:00 and 11:00 end with
                    // the values of the 12:00 entry.
                    if (uploadTime != "") {
                        Date date = FileUtils.parseDate(uploadTime);
                        if (theLeastTime == null) {//首条记录
                            theLeastTime = date;
                            this.uploadTime = uploadTime;
                            this.uploadId = uploadId;
                            this.zone = zone;
                            this.url = url;
                            uploadTime = "";
                        } else if (date.after(theLeastTime)) {//比较上次上传最新结果时间
                            theLeastTime = date;
                            this.uploadTime = uploadTime;
                            this.uploadId = uploadId;
                            this.zone = zone;
                            this.url = url;
                            uploadTime = "";
                        } else {
                            uploadTime = "";
                        }
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Returns the first child's node value, which for a text child is its text; an element with no
     * children yields the empty literal.
     */
    private static String firstChildValue(Node node) {
        Node child = node.getFirstChild();
        return child == null ? "" : child.getNodeValue();
    }
}
