/*
 * Builds SOAP requests for a recipe web service, posts them over HTTP or HTTPS, and turns the XML
 * replies into maps. Each access method wraps a parameter fragment from one of the getParam
 * overloads in an envelope under the pol prefix, sends it through bjxHttpPost, and hands any
 * non-empty reply to readStringXmlOut or readStringXmlOutByList. Replies pass through
 * escapeRawText so raw special characters do not stop parsing, are read by parseDocument with
 * external entities off, and have their text decoded again by parseXml, while outgoing values are
 * escaped by inputParseXml. Recipe lists become MenuBin objects with DataBin steps in
 * parseRecipes, and saving a MenuBin converts it back, shifting category and condition codes the
 * other way. The three access methods are static synchronized on the same class, so only one of
 * them runs at a time.
 */
package altefen.server;

import android.util.Log;

import altefen.bin.DataBin;
import altefen.bin.MenuBin;
import altefen.help.Str2Int;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 底层soap协议的请求与返回解析
 */
public class SoapHelp {

    /**
     * Prefix joined directly to the photo path from a recipe reply, with no separator added: a
     * photo of "/a.jpg" becomes this value followed by "/a.jpg". Setting the recipes.photos system
     * property replaces the default.
     */
    private static final String photoBaseUrl=System.getProperty("recipes.photos", "https://recipes.example");//https

    /**
     * Sends one call and flattens the reply into a map of lowercase element names to decoded text.
     * An empty reply, which bjxHttpPost returns after a send or read failure, skips parsing and
     * returns an empty map.
     */
    public static synchronized Map accessService(String wsdl, String ns, String method, Map<String, String> params, String result) throws Exception {
        String param = getParam(params);
        Map soapResponseData = new HashMap();

        StringBuffer soapRequestData = new StringBuffer("");
        soapRequestData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        soapRequestData.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:pol=\"https://recipes.example/\">");
        soapRequestData.append("<soapenv:Header/>");
        soapRequestData.append("<soapenv:Body>");
        // The method name goes in unchanged as the operation element name and, through
        // bjxHttpPost, as part of the SOAPAction header, so it must already be a valid XML name.
        soapRequestData.append("<pol:" + method + ">");
        soapRequestData.append(param);
        soapRequestData.append("</pol:" + method + ">");
        soapRequestData.append("</soapenv:Body></soapenv:Envelope>");

        String responseString = bjxHttpPost(wsdl, soapRequestData, ns, method).toString();
        if (!responseString.isEmpty()) {
            soapResponseData = readStringXmlOut(responseString);
        }

        return soapResponseData;
    }

    /**
     * Same request path as accessService, but the reply goes to readStringXmlOutByList, which
     * returns a recipes list for a favourite-recipes response and the flat map for anything else.
     */
    public static synchronized Map<String, Object> accessServiceList(String wsdl, String ns, String method, Map<String, String> params, String result) throws Exception {
        String param = getParam(params);
        Map<String, Object> soapResponseData = new HashMap<>();

        StringBuffer soapRequestData = new StringBuffer("");
        soapRequestData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        soapRequestData.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:pol=\"https://recipes.example/\">");
        soapRequestData.append("<soapenv:Header/>");
        soapRequestData.append("<soapenv:Body>");
        soapRequestData.append("<pol:" + method + ">");
        soapRequestData.append(param);
        soapRequestData.append("</pol:" + method + ">");
        soapRequestData.append("</soapenv:Body></soapenv:Envelope>");

        String responseString = bjxHttpPost(wsdl, soapRequestData, ns, method).toString();
        if (!responseString.isEmpty()) {
            soapResponseData = readStringXmlOutByList(responseString);
        }

        return soapResponseData;
    }
    /**
     * Saves one recipe: the body carries email, password and a recipe element built by the
     * three-argument getParam, and the reply is flattened as in accessService. A null MenuBin
     * sends an empty operation element.
     */
    public static synchronized Map accessServiceSaveRecipes(String wsdl, String ns, String method, String email, String password, MenuBin params, String result) throws Exception {
        String param = getParam(email,password,params);
        Map soapResponseData = new HashMap();

        StringBuffer soapRequestData = new StringBuffer("");
        soapRequestData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        soapRequestData.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:pol=\"https://recipes.example/\">");
        soapRequestData.append("<soapenv:Header/>");
        soapRequestData.append("<soapenv:Body>");
        soapRequestData.append("<pol:" + method + ">");
        soapRequestData.append(param);
        soapRequestData.append("</pol:" + method + ">");
        soapRequestData.append("</soapenv:Body></soapenv:Envelope>");

        String responseString = bjxHttpPost(wsdl, soapRequestData, ns, method).toString();

        if (!responseString.isEmpty()) {
            soapResponseData = readStringXmlOut(responseString);
        }

        return soapResponseData;
    }

    /**
     * 输入请求参数
     * @param params
     * @return
     */
    public static String getParam(Map<String, String> params) {
        // Element order follows the map's own iteration order, so a HashMap gives no fixed
        // sequence. Keys become element names without escaping.
        String param = "";
        // 构造Body内容
        if (params != null) {
            for (String str : params.keySet()) {
                param += "<pol:" + str + ">";
                param += inputParseXml(params.get(str));
                param += "</pol:" + str + ">";
            }
        }
        return param;
    }

    /**
     * 读取返回报文，各个帐号登录返回解析
     * @param xml
     * @return
     */
    public static Map readStringXmlOut(String xml) {
        System.out.println("receive--    " + xml);

        Map map = new HashMap();

        Document doc = null;

        try {
            // Walks at most three levels below the root, keyed by local name in lowercase: in
            // Envelope > Body > CheckAuthResponse > firstName, firstName is on the third level and
            // is stored as "firstname". A later element with the same name overwrites an earlier
            // one.
            doc = parseDocument(escapeRawText(xml));

            // 获取根节点元素对象
            Element rootElt = doc.getRootElement();

            // 遍历
            for (Iterator it = rootElt.elementIterator(); it.hasNext(); ) {
                Element child_elt = (Element) it.next();
                // Text-only elements on the first or second level are stored directly; any other
                // element is descended into.
                if (child_elt.isTextOnly()) {
                    map.put(child_elt.getName().toLowerCase(),parseXml(child_elt.getText()));
                    continue;
                }
                else{
                    for (Iterator itt = child_elt.elementIterator(); itt.hasNext(); ) {
                        Element child_2 = (Element) itt.next();
                        if (child_2.isTextOnly()) {
                            map.put(child_2.getName().toLowerCase(),parseXml(child_2.getText()));
                            continue;
                        }else{
                            for (Iterator it3 = child_2.elementIterator(); it3.hasNext(); ) {
                                Element child_3 = (Element) it3.next();
                                // Third-level elements are stored whether or not they have
                                // children, and getText gives only their direct text, so deeper
                                // elements add nothing.
                                map.put(child_3.getName().toLowerCase(),parseXml(child_3.getText()));
                            }
                        }
                    }
                }
            }
        } catch (DocumentException e) {
            // Failures are only printed; the map returns with whatever entries were added before
            // the failure, possibly none.
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }
    public static Map readStringXmlOutByList(String xml) {
        Map map =new HashMap();
        System.out.println(xml);
        Document doc = null;
        try {
            doc = parseDocument(escapeRawText(xml));

            // 获取根节点元素对象
            Element rootElt = doc.getRootElement();
            // If Body is missing, the null dereference on the next line is caught by the generic
            // handler and an empty map is returned.
            Element bodyElt = rootElt.element("Body");
            Element recipesResultElet = bodyElt.element("GetFavoriteRecepiesListResponse");
            // Any other response is reparsed from the original text by readStringXmlOut, which
            // escapes it again itself. An exception from parseRecipes, such as a categories
            // element with no child, leaves the map empty.
            if(recipesResultElet!=null) {
                map.put("recipes", parseRecipes(recipesResultElet.element("recipes")));
            }
            else
                map=readStringXmlOut(xml);
        } catch (DocumentException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    // 解析XML时不加载外部实体
    private static Document parseDocument(String text) throws DocumentException {
        // Both external entity features are turned off before reading, so entity references to
        // outside files or URLs are not fetched. If the parser refuses a feature, the error is
        // printed and reading goes on with its defaults.
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return reader.read(new StringReader(text));
    }

    /**
     * 菜谱列表
     * @param recipes
     * @return
     */
    private static List<MenuBin> parseRecipes(Element recipes){
        List<MenuBin> list = new ArrayList<MenuBin>();
        for (Iterator it = recipes.elementIterator(); it.hasNext(); ) {
            Element child_elt = (Element) it.next();
            // Each child whose name contains ArrayOfRecipeEl becomes one MenuBin; other children
            // are skipped.
            if(child_elt.getName().contains("ArrayOfRecipeEl")){
                MenuBin m = new MenuBin();
                List<DataBin> datalist=new ArrayList<DataBin>();
                // 步骤序号从1开始
                int number = 1;
                for (Iterator it2 = child_elt.elementIterator(); it2.hasNext(); ) {
                    Element child_2 = (Element) it2.next();

                    // Matched with contains, so any element whose name includes "name" sets the
                    // recipe name; this test runs before the exact-name tests below.
                    if (child_2.getName().contains("name")) {
                        m.setName(parseXml(child_2.getText()));
                        continue;
                    }
                    if (child_2.getName().toLowerCase().equals("id")) {
                        m.setId(Str2Int.str2Int(child_2.getText()));
                        continue;

                    }
                    // An empty photo leaves the image empty instead of pointing at the bare
                    // prefix.
                    if (child_2.getName().equals("photo")) {
                        if (child_2.getText().length() > 0) {
                            m.setImage(photoBaseUrl + child_2.getText());
                        } else
                            m.setImage("");
                        continue;

                    }
                    // 返回的分类从1开始，本地从0开始，所以减一保存
                    if (child_2.getName().equals("categories")) {
                        // Only the first category is kept: a reply value of 3 is stored as type 2.
                        // With no child element, get(0) throws and the whole list is lost.
                        Element e = child_2.elements().get(0);
                        m.setType(Str2Int.str2Int(e.getText())-1);
                        continue;

                    }
                    if (child_2.getName().equals("warmup")) {
                        // Only the exact text "true" turns warm-up on; "True" or any other text
                        // turns it off.
                        if (child_2.getText().equals("true"))
                            m.setKw(true);
                        else
                            m.setKw(false);
                        continue;

                    }
                    if (child_2.getName().equals("general_comments")) {
                        m.setHelp(parseXml(child_2.getText()));
                        continue;
                    }
                    // Dates are read past without being stored.
                    if (child_2.getName().equals("date")) {

                        continue;

                    }
                    // Each child of steps is one step; its children are matched by exact name, and
                    // unknown names are ignored.
                    if (child_2.getName().contains("steps")) {
                        for (Iterator it3  = child_2.elementIterator(); it3.hasNext(); ) {
                            Element child_3 = (Element) it3.next();
                            Iterator it33=child_3.elementIterator();
                            DataBin data = new DataBin();
                            while (it33.hasNext())
                            {
                                Element data1=(Element)it33.next();

                                // Condition and result values above 3 are stored as 0, reversing
                                // the save path, which sends 0 as 4: a received 4 becomes 0 and a
                                // received 2 stays 2.
                                if(data1.getName().equals("temperature"))
                                    data.setTemp(Str2Int.str2Int(data1.getText()));
                                else if(data1.getName().equals("time"))
                                    data.setTime(Str2Int.str2Int(data1.getText()));
                                else if(data1.getName().equals("pressure")) {
                                    // The logged name is present only if the name element came
                                    // before steps in the reply.
                                    Log.d("import",m.getName()+" pre:"+data1.getText());
                                    if (data1.getText().equals("true"))
                                        data.setPre(1);
                                    else
                                        data.setPre(0);
                                }
                                else if(data1.getName().equals("condition"))
                                    data.setCondition(Str2Int.str2Int(data1.getText())>3?0:Str2Int.str2Int(data1.getText()));
                                else if(data1.getName().equals("result"))
                                    data.setConditionsResults(Str2Int.str2Int(data1.getText())>3?0:Str2Int.str2Int(data1.getText()));
                                else if(data1.getName().equals("comment"))
                                    data.setHelp(parseXml(data1.getText()));
                                else if(data1.getName().equals("notification"))
                                    data.setMsg(parseXml(data1.getText()));

                            }
                            // Steps are numbered by their position in the reply, starting at 1.
                            data.setNumber(number);
                            datalist.add(data);
                            number++;

                        }

                    }


                }

                // Pads to nine steps with new DataBin objects numbered from the next position:
                // four parsed steps gain steps 5 to 9. A recipe with nine or more steps is left as
                // it is.
                for(int i=datalist.size();i<9;i++){
                    DataBin dataBin =new DataBin(i+1);
                    datalist.add(dataBin);
                }
                m.setList(datalist);

                list.add(m);

            }

        }

        return list;

    }
    /**
     * Returns the reply with each line trimmed and joined without separators, so line breaks and
     * edge whitespace inside text values are lost. Any failure is printed and whatever was read is
     * returned, often an empty buffer, which the callers treat as no reply.
     */
    public static StringBuffer bjxHttpPost(String url, StringBuffer soapRequestData, String ns, String method) {
        StringBuffer sb = new StringBuffer();

        HttpURLConnection httpConn = null;
        OutputStream out = null;
        BufferedReader in = null;
        //发送POST请求
        URL url_bjx = null;
        try {
            url_bjx = new URL(url);
            //HTTPS连接
            if(url_bjx.getProtocol().toUpperCase().equals("HTTPS")){
                // 创建SSLContext
                useDefaultTrustManagers();
                // useDefaultTrustManagers runs first because it replaces the process-wide default
                // socket factory, which a connection opened afterwards takes up.
                HttpsURLConnection https = (HttpsURLConnection) url_bjx.openConnection();
                https.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
                httpConn = https;
            }else
                httpConn = (HttpURLConnection)url_bjx.openConnection();

            // Each blocking read waits at most 4000 ms; a timeout ends the call with the lines
            // read so far.
            httpConn.setReadTimeout(4000);
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            httpConn.setUseCaches(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // Content-Length is the UTF-8 byte count, not the character count, so multi-byte text
            // still matches the bytes written below.
            httpConn.setRequestProperty("Content-Length", Integer.toString(soapRequestData.toString().getBytes("utf-8").length));
            // SOAPAction is ns and method joined with nothing between them, so ns must carry its
            // own trailing separator.
            httpConn.setRequestProperty("SOAPAction", ns + method);
            //发送SOAP消息
            out = httpConn.getOutputStream();
            out.write(soapRequestData.toString().getBytes("utf-8"));
            out.flush();
            //读取服务器端返回的SOAP消息
            in = new BufferedReader(new InputStreamReader(httpConn.getInputStream()), 512);
            String line = null;
            while ((line = in.readLine()) != null) {
                sb.append(line.trim());
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            //关闭相应的连接
            if(out != null){
                try {
                    out.close();
                } catch (IOException e) {}
            }
            if(in != null){
                try {
                    in.close();
                } catch (IOException e) {}
            }
            if(httpConn != null){
                // Disconnect runs after both streams are closed, on success and on failure.
                httpConn.disconnect();//关闭连接
            }
        }
        return sb;
    }

    // 按系统默认规则校验主机名
    public final static HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
        // Asks whatever default verifier HttpsURLConnection holds at the moment of each check, so
        // a later change to that default also applies here.
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };
    /**
     * Passing null key and trust managers to init makes the context use the platform defaults. The
     * new factory becomes the default for every HttpsURLConnection created afterwards in the
     * process; if setup fails, the error is printed and the previous default stays.
     */
    public static void useDefaultTrustManagers() {
        // 使用系统默认的信任管理器校验证书链
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the recipe element with an empty id; returns an empty string when menuBin is null.
     */
    private static String getParam(String email,String password,MenuBin menuBin){
        String param = "";
        // 构造Body内容
        if(menuBin!=null){

            // String.valueOf turns a null email or password into the text "null" instead of
            // throwing.
            param+="<pol:email>"+inputParseXml(String.valueOf(email))+"</pol:email>";
            param+="<pol:password>"+inputParseXml(String.valueOf(password))+"</pol:password>";
            param+="<pol:recipe>";
            param+="<pol:id></pol:id>";
            // The name is escaped without a null check, so a MenuBin with no name throws here.
            param+="<pol:name>"+inputParseXml(menuBin.getName())+"</pol:name>";
            // The image is passed through ReadImgToBinary2.imgToBase64 and inserted as returned,
            // without XML escaping.
            String simage=ReadImgToBinary2.imgToBase64(menuBin.getImage(),null,"");
            param+="<pol:photo>"+simage+"</pol:photo>";
            // Type is sent one higher than stored, so local type 2 goes out as 3, matching the
            // minus one in parseRecipes.
            param+="<pol:categories><pol:ArrayOfintegerEl>"+(menuBin.getType()+1)+"</pol:ArrayOfintegerEl></pol:categories>";
            // Warm-up is sent as true only when getKw() returns 1.
            param+="<pol:warmup>"+(menuBin.getKw()==1)+"</pol:warmup>";
            param+="<pol:general_comments>"+inputParseXml(menuBin.getHelp()==null?"":menuBin.getHelp())+"</pol:general_comments>";

            param+="<pol:steps>";
            if(menuBin.getList()!=null) {
                for (int i = 0; i < menuBin.getList().size(); i++) {
                    DataBin dbin = menuBin.getList().get(i);
                    // Null steps and steps whose time is zero or less are left out of the request.
                    if (dbin != null && dbin.getTime()>0) {
                        param+="<pol:ArrayOfRecipeStepEl>";
                        param+="<pol:temperature>"+dbin.getTemp()+"</pol:temperature>";
                        param+="<pol:time>"+dbin.getTime()+"</pol:time>";
                        param+="<pol:pressure>"+(dbin.getPre()==1)+"</pol:pressure>";
                        // A condition or result of 0 is sent as 4, the reverse of parseRecipes
                        // storing values above 3 as 0.
                        param+="<pol:condition>"+(dbin.getCondition()==0?4:dbin.getCondition())+"</pol:condition>";
                        param+="<pol:result>"+(dbin.getConditionsResults()==0?4:dbin.getConditionsResults())+"</pol:result>";
                        param+="<pol:comment>"+inputParseXml(dbin.getHelp()==null?"":dbin.getHelp())+"</pol:comment>";
                        param+="<pol:notification>"+inputParseXml(dbin.getMsg()==null?"":dbin.getMsg())+"</pol:notification>";
                        param+="</pol:ArrayOfRecipeStepEl>";
                    }

                }
            }
            param+="</pol:steps>";
            param+="</pol:recipe>";
        }
        return param;
    }
    /**
     * With a firstName element present, only the firstName and surName texts are escaped and the
     * rest is copied unchanged. The 11 is the length of "<firstName>" and the 21 that of
     * "</firstName><surName>", so surName must directly follow firstName. With the sample in main,
     * "<>>><&&a" becomes "&lt;&gt;&gt;&gt;&lt;&amp;&amp;a".
     */
    private static String escapeRawText(String xml) {
        int i= xml.indexOf("<firstName>");
        //解析降xml中的登陆名字中特殊字符解析出来
        if(i>0) {
            int iend = xml.indexOf("</firstName>");
            int subend = xml.indexOf("</surName>");
            StringBuffer sb = new StringBuffer();
            sb.append(xml.subSequence(0,i));
            sb.append("<firstName>");
            String firStr = xml.substring(i + 11, iend);
            sb.append(inputParseXml(firStr));
            sb.append("</firstName>");
            sb.append("<surName>");
            String subStr =xml.substring(iend+21,subend);
            sb.append(inputParseXml(subStr));
            sb.append(xml.subSequence(subend,xml.length()));
            return sb.toString();
        }else
            xml=xml.replace("&","&amp;");
        // Without firstName, the replace above has escaped every &, so an incoming "&lt;" becomes
        // "&amp;lt;", which the parser reads back as "&lt;" and parseXml turns into "<".
        return xml;

    }


    /**
     * Runs escapeRawText on a sample reply whose firstName holds raw special characters; the
     * result is discarded.
     */
    public static void main(String[] sta){
        String xml="<?xml version='1.0' encoding='utf-8'?><soap:Envelope xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body><CheckAuthResponse xmlns='https://recipes.example/'><firstName><>>><&&a</firstName><surName>asd</surName></CheckAuthResponse></soap:Body></soap:Envelope>";
              escapeRawText(xml);
    }


    //解析降xml中的字符解析出来
    private static String parseXml(String xml){
        // Decodes the five predefined entities in text the parser has already decoded once.
        // Because &amp; is replaced first, "&amp;lt;" becomes "<" in a single call.
        return xml.replace("&amp;","&").replace("&lt;","<").replace("&gt;",">")
                .replace("&quot;","\"").replace("&apos;","'");
    }
    //解析降xml中的字符解析成本地合法字符
    private static String inputParseXml(String str){
        // & is replaced first so the entities added afterwards are not escaped again: "a<b"
        // becomes "a&lt;b", not "a&amp;lt;b". A null input throws.
        return str.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;")
                .replace("\"","&quot;").replace("'","&apos;");
    }

}
