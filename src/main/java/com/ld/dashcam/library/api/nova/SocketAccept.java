/*
 * Turns an XML reply string into an instance of the given class with Simple XML, returning null on
 * any parse failure, so callers must cast the result and check for null.
 */
package com.ld.dashcam.library.api.nova;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

/**
 * XML解析工具
 */
public class SocketAccept {
    /**
     * 解析XML返回数据类型
     *
     * @param xml 需要解析的XML字符串
     * @param c   解析成返回的类型
     * @return 返回该类型的实例对象，解析失败时返回null
     */
    public static Object getXMLObject(String xml, Class<?> c) {
        // AnnotationStrategy makes the Persister apply @Convert annotations on the target's
        // fields.
        AnnotationStrategy strategy = new AnnotationStrategy();
        Serializer serializer = new Persister(strategy);
        Object obj = null;
        try {
            obj = serializer.read(c, xml);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
