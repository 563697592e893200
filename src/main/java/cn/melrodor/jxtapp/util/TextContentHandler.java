/*
 * Collects, during a SAX parse, the text inside elements whose local name is "string", joining
 * chunks from several characters calls in order. startDocument resets the result to empty.
 * startElement records the current element and endElement clears it, so text after any closing tag
 * is ignored, including text that follows a child nested in a string element.
 */
package cn.melrodor.jxtapp.util;

import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class TextContentHandler extends DefaultHandler {  
    
	// 读取到的 string 节点的文本内容  
    private String text;
    private String currentElement;  
      
    /**
     * Returns null until a document has been parsed.
     */
    public String getText() {  
        return text;  
    }  
  
    @Override  
    public void characters(char[] ch, int start, int length) {  
        String chunk = new String(ch, start, length);  
        // 文本可能分几次送来，逐段拼接
        if("string".equals(currentElement)){  
            text += chunk;  
        }  
    }  
  
    @Override  
    public void endElement(String uri, String localName, String qName) {  
        currentElement = null;  
    }  
  
    @Override  
    public void startDocument() {  
        text = new String();  
    }  
  
    @Override  
    public void startElement(String uri, String localName, String qName,  
            Attributes attributes) {  
        currentElement = localName;  
    }  

    // 不加载外部实体，防止通过网络返回的 XML 读取本地或远程资源
    @Override  
    public InputSource resolveEntity(String publicId, String systemId) {  
        return new InputSource(new StringReader(""));  
    }  
}
