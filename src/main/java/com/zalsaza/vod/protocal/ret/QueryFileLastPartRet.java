/*
 * Reads an XML reply about an upload's last stored part. For a 200 response the body is parsed
 * with DOM, and bucket, filename, uploadid, currentsize and partnumber are taken from elements of
 * those names anywhere under the root. partnumber is stored as the number of the next part to
 * send, not the last part received. Parser and I/O errors are printed and leave the fields at
 * their earlier values.
 */
package com.zalsaza.vod.protocal.ret;

import com.zalsaza.vod.protocal.http.HttpResponse2;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class QueryFileLastPartRet extends CallRet
{
	String bucket;
	String filename;
	String uploadid;
	int currentsize;
	int partnumber;

	public String getFileName()
	{
		return this.filename;
	}
	
	public void setFileName(String filename)
	{
		this.filename = filename;
	}
	public String getUploadid()
	{
		return this.uploadid;
	}
	public void setUploadid(String uploadid)
	{
		this.uploadid = uploadid;
	}
	
	public String getBucket() {
		return bucket;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	public int getCurrentSize()
	{
		return this.currentsize;
	}
	public void setCurrentSize(int cursize)
	{
		this.currentsize = cursize;
	}
	public int getPartNumber()
	{
		return this.partnumber;
	}
	public void setPartNumber(int panumber)
	{
		this.partnumber = panumber;
	}
	

	public QueryFileLastPartRet()
	{
	}
	
	/**
	 * super() runs implicitly before the response is applied here.
	 */
	public QueryFileLastPartRet(HttpResponse2 httpResponse)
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
			// Entity references stay as nodes and are not expanded into text, which also covers
			// parsers that rejected the feature above.
			factory.setExpandEntityReferences(false);
			String rsp = httpResponse.getBody();

			try 
			{
				DocumentBuilder builder = factory.newDocumentBuilder();
				// The body is trimmed before parsing because whitespace before an XML declaration
				// makes the parse fail.
				Document doc = builder.parse(new ByteArrayInputStream(rsp.trim().getBytes("utf-8")));

				// The "*" selector returns every descendant in document order, so nesting depth
				// does not matter. If a name appears twice, the later element wins.
				NodeList items = doc.getDocumentElement().getElementsByTagName(	"*");
				for (int i = 0; i < items.getLength(); i++) 
				{
					Node item = items.item(i);
					String nodeName = item.getNodeName();
					if (nodeName.equals("bucket")) 
					{
						this.bucket = item.getFirstChild().getNodeValue();
					} 
					else if (nodeName.equals("filename")) 
					{
						this.filename = item.getFirstChild().getNodeValue();
					} 
					else if (nodeName.equals("uploadid"))
					{
						this.uploadid = item.getFirstChild().getNodeValue();
					}
					else if (nodeName.equals("currentsize"))
					{
						// currentsize must be plain decimal text that fits in an int.
						this.currentsize = Integer.parseInt(item.getFirstChild().getNodeValue());
					}
					else if (nodeName.equals("partnumber"))
					{
						// "NAN" means no part is stored yet, so sending starts at part 0.
						// Otherwise the stored last index is advanced by one; for example "4"
						// gives 5.
						if (item.getFirstChild().getNodeValue().equals("NAN")) 
						{
							this.partnumber = 0;
						}else 
						{
							this.partnumber = Integer.parseInt(item.getFirstChild().getNodeValue())+1;
						}
					}
				}
				
			} catch (ParserConfigurationException e1) {	e1.printStackTrace(); } 
			  catch (IOException e) { e.printStackTrace();} 
			  catch (SAXException e) { e.printStackTrace();}

		}
	}
}
