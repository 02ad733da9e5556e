/*
 * Picks, from an XML list of upload records, the record with the latest upload time, and keeps its
 * zone, upload id and time. For a 200 response, the direct children of every stat element are
 * read. The first record that has a time becomes the baseline, and a later record replaces it only
 * if its time is strictly after the current best. Parse and I/O errors are printed.
 */
package com.zalsaza.vod.protocal.ret;

import com.zalsaza.vod.protocal.http.HttpResponse2;
import com.zalsaza.vod.util.Helpers;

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

public class QueryFileUploadStatusRet extends CallRet
{
	String lastuploadtime;
	String uploadid;
	String zoneUrl;

	public String getLastUploadTime()
	{
		return this.lastuploadtime;
	}
	
	public void setLastUploadTime(String uploadtime)
	{
		lastuploadtime = uploadtime;
	}
	public String getUploadid()
	{
		return this.uploadid;
	}
	public void setUploadid(String uploadid)
	{
		this.uploadid = uploadid;
	}
	
	public String getZoneUrl() 
	{
		return zoneUrl;
	}

	public void setZoneUrl(String zoneUrl) 
	{
		this.zoneUrl = zoneUrl;
	}

	public QueryFileUploadStatusRet()
	{
	}
	
	public QueryFileUploadStatusRet(HttpResponse2 httpResponse)
	{
		this.setHttpResponse(httpResponse);
	}
	
	@Override
	public void setHttpResponse(HttpResponse2 httpResponse)
	{
		super.setHttpResponse(httpResponse);
		
		if(this.getCode() == 200)
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止 DOCTYPE 和外部实体, 不支持该特性的解析器照常使用
			try { factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); }
			catch (ParserConfigurationException ignored) { }
			factory.setExpandEntityReferences(false);
			// These locals gather one record's values before they are compared with the best
			// record kept in the fields.
			String mlastuploadtime ="";
			String muploadid="";
			String mzoneUrl ="";
			Date mdate = null;
			String rsp = httpResponse.getBody();

			try 
			{
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.parse(new InputSource(new ByteArrayInputStream(rsp.trim().getBytes("utf-8"))));

				Element rootElement = doc.getDocumentElement();
				// stat elements are matched at any depth under the root.
				NodeList items = rootElement.getElementsByTagName("stat");
				for (int i = 0; i < items.getLength(); i++) 
				{
					Node item = items.item(i);
					// Only direct children are scanned. Whitespace text nodes are named "#text",
					// so they match no branch.
					NodeList properties = item.getChildNodes();
					for (int j = 0; j < properties.getLength(); j++) 
					{
						Node property = properties.item(j);
						String nodeName = property.getNodeName();
						if (nodeName.equals("zone")) 
						{
							mzoneUrl = property.getFirstChild().getNodeValue();
						} 
						else if (nodeName.equals("uploadid"))
						{
							muploadid = property.getFirstChild().getNodeValue();
						}
						else if (nodeName.equals("uploadtime"))
						{
							mlastuploadtime = property.getFirstChild().getNodeValue();
						}
					}
					// 保留上传时间最新的一条记录
					if(mlastuploadtime != "")
					{
						Date itemdate = Helpers.StringToDate(mlastuploadtime);
						if(mdate != null)
						{
					
							// after is strict, so a tie keeps the earlier record. For example, two
							// stats at the same time keep the first, and a later time replaces it.
							if(itemdate.after(mdate))
							{
								this.lastuploadtime = mlastuploadtime;
								this.uploadid = muploadid;
								this.zoneUrl = mzoneUrl;
								mdate = itemdate;
							}
							// The time is cleared so that a following stat without an uploadtime
							// child is skipped instead of reusing this time.
							mlastuploadtime = "";
						}
						else
						{
							// There is no best date yet, so the first timed record is taken
							// without a comparison.
							this.lastuploadtime = mlastuploadtime;
							this.uploadid = muploadid;
							this.zoneUrl = mzoneUrl;
							mdate = itemdate;
							mlastuploadtime = "";
						}
					}
				}
				
			} catch (ParserConfigurationException e1) {	e1.printStackTrace(); } 
			  catch (IOException e) { e.printStackTrace();} 
			  catch (SAXException e) { e.printStackTrace();}

		}
	
	}
}
