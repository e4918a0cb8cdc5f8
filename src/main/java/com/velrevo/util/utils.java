package com.velrevo.util;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

import java.util.Base64;

public class utils {
    public static Logger logger = Logger.getLogger(utils.class.getName());
    public static String secret    = " : ";
    public static String basePad   = "unknown";
    public static String client    = "unknown";
    public static String host = "http://" + basePad + "/";
    static NumberFormat      nf    = NumberFormat.getInstance();
    static FieldPosition     field = new FieldPosition(0);
    static BufferedReader   isr;
    static StringBuffer     sb;
    static Variabelen       vars;
    static inform inf = null;
    static utils THIS;

    /** draait een gbd String (jjjj-mm-dd [tijd]) om naar dd-mm-jjjj [tijd]
    @return : String, leeg bij ongeldige invoer
    @param gbd : String
     */
    public static String reverseGBD(String gbd) {
        if (gbd == null || gbd.length() == 0) return "";
        String[] dateTimeStamp =  gbd.split(" ");
        String time = "";
        if (dateTimeStamp.length > 1) time = " " + dateTimeStamp[1].trim();
        String[] g = dateTimeStamp[0].trim().split("-");
        if (g.length > 2)
            return g[2] + "-" + g[1] + "-" + g[0] + time;
        return "";
    }

    /** String[] getDir(String dir)
    @param String dir : location of directory
    @return : String[] with contents of directory or null
     */
    public static String[] getDir(String dir) {
        logger.debug("getDir: " + dir);
        String[] returnSTR = null;
        if (!dir.startsWith("http")) {
            try {
                returnSTR = new File(dir.replaceAll("file:", "")).list();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                URL url = new URL(dir);
                URL php = new URL (host + "php/cdlconnection/getDir.php?&arg="+url.getPath().substring(1));
                URLConnection urlc = php.openConnection();
                urlc.setRequestProperty ("Authorization", "Basic " + Base64.getEncoder().encodeToString(secret.getBytes()));
                BufferedReader in = new BufferedReader(
                    new InputStreamReader(urlc.getInputStream()));
                String inputLine;
                StringBuffer sb = new StringBuffer();
                while ((inputLine = in.readLine()) != null){
                    sb.append(inputLine);
                }
                in.close();
                if (logger.isDebugEnabled())
                    logger.debug("getDir: " + sb.toString());
                String[] t = sb.toString().split("[|]");
                returnSTR = new String[t.length-1];
                for (int i = 0; i < t.length - 1; i++)
                    returnSTR[i] = t[i];
            } catch (Exception e) {
            	logger.error(e.getMessage());
                e.printStackTrace();
            }
        }
        return returnSTR ;
    }

    /** getFile(URL url)
    @param url : URL
    @return : File with name of URL
     */
    public static File getFile(URL url) {
        return new File(url.toString().replaceAll("file:",""));
    }

    public static StringBuffer getResource(String fln) throws Exception {
        try {
            isr = new BufferedReader(new InputStreamReader(THIS.getClass().getResourceAsStream(fln)));
        } catch (Exception e) {
            throw new Exception(e.getMessage() + " onbekend: " + fln);
        }
        read();
        return sb;
    }

    /** warn(Component parent, String s, String t)
    @param parent : Component
    @param s : Warning text
    @param t : Title
     */
    public static void warn(Component parent,String s,String t)  {

        JOptionPane.showMessageDialog (parent,s,t,JOptionPane.WARNING_MESSAGE);
    }

    /** makeDate(String s)
    @param s : String with date notation
    @return Calendar with matching Date
     */
    public static Calendar makeDate(String s) {
        String str = s.trim();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(0);
        try {
            DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);

            c.setTime(df.parse(str));
        } catch (ParseException e) {
            try {
                DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);

                c.setTime(df.parse(str));
            } catch (ParseException ee) {
               try {
                   DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);

                   c.setTime(df.parse(str));
                } catch (Exception eee) {
                   return makeDateUS(s);
               }
            }
        }
        return c;
    }
    public static Calendar makeDateUS(String s) {
        String str = s.trim();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(0);
        try {
            DateFormat df = DateFormat.getDateInstance(DateFormat.LONG,Locale.US);

            c.setTime(df.parse(str));
        } catch (ParseException e) {
            try {
                DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM,Locale.US);

                c.setTime(df.parse(str));
            } catch (ParseException ee) {
               try {
                   DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT,Locale.US);

                   c.setTime(df.parse(str));
                } catch (Exception eee) {
                    logger.error(ee.getMessage() + " " + s);
                    ee.printStackTrace();
                }
            }
        }
        return c;
    }
    public static Calendar makeDateTime(String s) {
        String str = s.trim();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(0);
        try {
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.MEDIUM);

            c.setTime(df.parse(str));
        } catch (ParseException e) {
            try {
                DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM);

                c.setTime(df.parse(str));
            } catch (ParseException ee) {
               try {
                   DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.MEDIUM);

                   c.setTime(df.parse(str));
                } catch (Exception eee) {
                    return makeDate(s);
                }
            }
        }
        return c;
    }

    /** JaNee(Component parent, String vraag, String Titel)
    @param parent : Component
    @param vraag : te stellen vraag
    @param Titel : venster Titel
    @return : boolean met ja->true, nee->false
     */
    public static boolean JaNee(Component parent, String vraag, String Titel) {
        Object[] options = {"Ja", "Nee"};
        int n = JOptionPane.showOptionDialog(parent,
                vraag,
                Titel,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);
        return (n == JOptionPane.YES_OPTION);
    }

    /** copyfile(File fl,File des)
    @param fl : File
    @param des : File
     */
    public static void copyfile(File fl,File des) throws Exception {
        try (FileInputStream  fi = new FileInputStream(fl);
             FileOutputStream fo = new FileOutputStream(des)) {
            long l = fl.length();
            byte[] buf = new byte[(int)l] ;
            fi.read(buf);
            fo.write(buf);
        }

    }

    /** delDir(URL url)
    @param url : directory to be deleted
    @return : boolean true->ok, false->nok
     */
  public static boolean delDir(URL url) {
      if (url.getProtocol().startsWith("http"))
          return dophp("rmdir",url,null);
      return getFile(url).delete();
  }

    /** delFile(URL url)
    @param url : file to be deleted
    @return : boolean true->ok, false->nok
     */
  public static boolean delFile(URL url) {
      if (url.getProtocol().startsWith("http"))
          return dophp ("delFile",url,null);
      return getFile(url).delete();
  }

    /** DirExists(URL url)
    @param url : directory name
    @return : boolean true->exists, false->nok
     */
  public static boolean dirExists(URL url) {
      if (url.getProtocol().startsWith("http"))
          return dophp("dirExists",url,null);
      File fl = new File(url.toString().replaceAll("file:",""));
      return (fl.exists() && fl.isDirectory());
  }

    /** fileExists(URL url)
    @param url : file name
    @return : boolean true->exists, false->nok
     */
  public static boolean fileExists(URL url) {
      if (url.getProtocol().startsWith("http"))
          return dophp("fileExists",url,null);
      File fl = new File(url.toString().replaceAll("file:",""));
      return (fl.isFile() && fl.exists());
  }

    /** format(String s,int pos)
    @param s : String to be formatted
    @param pos : integer with length-1 of fixedlength-String
    @return  :  s formatted
     */

  public static String format(String s,int pos) {

    StringBuffer sb = new StringBuffer(0);
    int spaces = pos - s.length();
    for (int i = 0; i < spaces; ++i) sb.append(" ");
    sb.append(s);
    return sb.toString();
  }

  /** format(double d, int integer,int fractie,int poskomma)
  @param d : double to be formatted
  @param integer : number of maximumintegerdigits
  @param fractie : number of maximumfractiondigits
  @param poskomma : fixedlength
  @return : formatted double
   */
  public static String format(double d, int integer,int fractie,int poskomma) {
    nf.setMaximumFractionDigits(fractie);
    nf.setMinimumFractionDigits(0);
    nf.setMaximumIntegerDigits(integer);

    StringBuffer sb = new StringBuffer(0);
    nf.format(d,new StringBuffer(),field);
    int spaces = poskomma - field.getEndIndex();
    for (int i=0;i<spaces;++i) sb.append(" ");
    sb.append(nf.format(d));
    return sb.toString();
  }
    public static String format(double d) {
        DecimalFormat myFormatter = new DecimalFormat("###.###");
        return myFormatter.format(d);
    }
  /** haalfln haalt filenaam
  @param frame : Frame
  @param Title : Title of Frame
  @param pad : directory in which to search for file
  @param type : extensie van de te selecteren files
  @param mode : lood of save
  @return : file name
   */
  public static String haalfln(Frame frame,String Title,String pad,String type,int mode) {
    Frame fr = frame;
    if (frame == null) fr = new Frame();
    FileDialog fd = new FileDialog(fr,Title,mode);
    if (pad != null) fd.setDirectory(pad);
    if (type != null) fd.setFile("*." + type);
    else fd.setFile("*.*");
    fd.setVisible(true);
    if (fd.getFile() == null)
        return fd.getDirectory() + System.getProperty("file.separator")+"noname.tmp";
    else
        return fd.getDirectory() + fd.getFile();
  }


	/** void main(String[] args) leest datums van de commandoregel
		gevolgd door return. <i>q</i> stopt.
	*/
    public static void main(String[] args) {
        File fl = new File("properties/cdljava4log.properties");
        if (fl.exists())
            PropertyConfigurator.configure("properties/cdljava4log.properties");
        Logger.getRootLogger().setLevel(Level.DEBUG);
        basePad = "https://localhost/cdlweb";
        client = "gast";
        secret = "gast:gast";
        new utils().init();

        try {
            String dat = "";
            BufferedReader cons =
            new BufferedReader (new InputStreamReader (System.in));
            while (!dat.startsWith("q")) {
                dat = cons.readLine();
                System.out.println("Datum :" + makeDate(dat).toString());
                }
            }
          catch (Exception e) {
                 e.printStackTrace();
          }
        System.exit(0);
    }

    /** mkdirs maakt directory
    @param url : directory
   @return : boolean true->ok, false->nok
     */
  public static boolean mkdirs(URL url) {
      if (url.getProtocol().equals("file"))
          return getFile(url).mkdirs();
      return  dophp("mkdirs",url,null);
  }

    /** readFile(File fl)
    @param fl : File to be read
    @exception: supported by callee
   @return : StringBuffer with contents of fl
     */
    public static StringBuffer readFile(File fl) throws Exception {
        if ( fl.getName().endsWith("zip")) {
            ZipInputStream dis= new ZipInputStream(new FileInputStream(fl));
            ZipEntry zip = dis.getNextEntry();
            while (zip != null && zip.isDirectory())
                zip = dis.getNextEntry();
            isr = new BufferedReader(new InputStreamReader(dis));
        } else {
            isr = new BufferedReader(new FileReader(fl));
        }
        read();
        return sb;
    }
    static InputStream readURL(URL url) throws Exception {
        try {
            logger.debug("url: " + url.toString());
            HttpURLConnection urlc = (HttpURLConnection)url.openConnection();
            urlc.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(secret.getBytes()));
            // the bytes as sent: a zip does not survive being read as lines of text
            InputStream in = urlc.getInputStream();
            byte[] data = in.readAllBytes();
            in.close();
            logger.debug("url gelezen: " + new String(data));
            return new ByteArrayInputStream(data);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    public static StringBuffer readFile(URL url) throws Exception {
        if (logger.isDebugEnabled())
           logger.debug("readFile: " + url.toString());
        if (url.getProtocol().equals("file"))
            return readFile(getFile(url));
        if ( url.getFile().endsWith("zip")) {
            ZipInputStream dis= new ZipInputStream(readURL(url));
            dis.getNextEntry();
            isr = new BufferedReader(new InputStreamReader(dis));
        } else {
            isr = new BufferedReader(new InputStreamReader(readURL(url)));
        }
        read();
        return sb;
    }

    public static StringBuffer readFile(File fl, String type) throws Exception {
        if ( fl.getName().endsWith("zip")) {
            ZipInputStream dis= new ZipInputStream(new FileInputStream(fl));
            dis.getNextEntry();
            isr = new BufferedReader(new InputStreamReader(dis,type));
        } else {
            isr = new BufferedReader(new InputStreamReader(new FileInputStream(fl), type));
        }
        try {
            read();
        }catch(IOException ioe) {
           logger.error(ioe.getMessage());
           readFile(fl);
        }
        return sb;
    }
    public static StringBuffer readFile(URL url, String type) throws Exception {
        if (url.getProtocol().equals("file"))
            return readFile(getFile(url), type);
        if ( url.getFile().endsWith("zip")) {
            ZipInputStream dis= new ZipInputStream(readURL(url));
            dis.getNextEntry();
            isr = new BufferedReader(new InputStreamReader(dis,type));
        } else {
            isr = new BufferedReader(new InputStreamReader(readURL(url), type));
        }
        try {
            read();
        }catch(IOException ioe) {
            logger.warn(ioe.getMessage());
            readFile(url);
        }
        return sb;
    }

    public static StringBuffer readFileVars(URL url, Variabelen v) throws Exception {
        if (url.getProtocol().equals("file"))
            return readFileVars(getFile(url), v);
        isr = new BufferedReader(new InputStreamReader(readURL(url)));

        if (v == null) read();
        else {vars = v; readvars();}
        return sb;
    }
    public static StringBuffer readFileVars(File fl, Variabelen v) throws Exception {

        isr = new BufferedReader(new FileReader(fl.toString()));
        if (v == null) read();
        else {vars = v; readvars();}
        return sb;
    }
	/** readObject(URL url)

        @param url : locatie om te lezen
        @return : gelezen Object

	*/
	public static Object readObject(URL url) throws Exception {
            Object object = null;
            if (url.getProtocol().startsWith("http")) {
               URLConnection urlc = url.openConnection();
               urlc.setRequestProperty  ("Authorization", "Basic " + Base64.getEncoder().encodeToString(secret.getBytes()));
               ObjectInputStream	fis = new ObjectInputStream(urlc.getInputStream());
               // network data: only the platform's own classes and this project's are read
               fis.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.base/*;com.velrevo.**;!*"));
               object = fis.readObject();
               fis.close();
            }
            else {
            ObjectInputStream	fis = new ObjectInputStream(new BufferedInputStream(new FileInputStream(getFile(url)), 100000));
            object = fis.readObject();
            fis.close();
            }
            return object;
	}

    /** readZip(File fl)
    @param fl : File to be read
    @exception: supported by callee
   @return : StringBuffer with contents of fl
     */
    public static StringBuffer readZip(File fl) throws Exception {
        return readFile(fl);
    }

    public static StringBuffer readZip(URL url) throws Exception {
        return readFile(url);
    }

    /** save(String source,String pad,String fln, String ext)
    @param source : data to be saved
    @param pad
    @param fln
    @param ext
    interaktief als fln leeg
    */
  public static void save(String source, String pad, String fln, String ext){
      if (logger.isDebugEnabled())
          logger.debug("save: " + pad + "\t" + fln + "\t" + ext + "\n");
        String tmp = "";
        if (pad != null) tmp = pad;
        if (fln != null) tmp = tmp + fln;
        if (ext != null && ext.length()>0) tmp = tmp + "." + ext;
        if (fln == null || fln.length() == 0)
            tmp = "file:"+haalfln(null,"Bewaar Data",System.getProperty("user.dir"),null,FileDialog.SAVE);
        if (!tmp.startsWith("http") && !tmp.startsWith("file:"))
            tmp = "file:"+tmp;
        if (tmp.endsWith("noname.tmp")) {
            logger.warn("save fout: " + tmp);
            JOptionPane.showMessageDialog(new frame(""),"Data niet te saven");
            return ;
        }
        try {
            if (tmp.startsWith("http"))
                writeFile(source,new URL(tmp),true);
            else
                writeFile(source,new File(tmp.replaceAll("file:","")),true);
        } catch (Exception e) {
        logger.error(e.getMessage());
        e.printStackTrace();
        JOptionPane.showMessageDialog(new frame(""),"Data niet te saven");
        }
    }

    /** writeFile(String source,URL url, boolean append)
    @param source : data to be saved
    @param url : URL to be saved to
    @param append : T-> append to File, F-> overwrite existing File
   @return : antwoord van de server bij http, anders leeg
     */
    public static String writeFile(String source,URL url, boolean append) throws Exception {
        return writeFile(source.getBytes(),url,append);
    }

    public static String writeFile(byte[] source,URL url, boolean append) throws Exception {
        String returnString = "";
        if (url.getProtocol().startsWith("file")) {
            BufferedOutputStream dis= new BufferedOutputStream(new FileOutputStream(getFile(url),append));

            dis.write(source);
            dis.flush();
            dis.close();
        } else {
        String actie = "uplNewBin";
        if (append) actie = "uplAppendBin";
        URL php = new URL (host + "php/cdlconnection/" +actie+".php?arg="+url.getPath().substring(1));
        final HttpURLConnection urlc = (HttpURLConnection) php.openConnection();
        urlc.setRequestProperty  ("Authorization", "Basic " + Base64.getEncoder().encodeToString(secret.getBytes()));
        urlc.setDoOutput(true);
        urlc.setRequestMethod("POST");

        final OutputStream os = urlc.getOutputStream();

        os.write(source);
        os.close();
        BufferedReader in = new BufferedReader(
            new InputStreamReader(urlc.getInputStream()));
        String inputLine;
        while ((inputLine = in.readLine()) != null)
            returnString = returnString + inputLine + "\n";
        in.close();
        }
        return returnString;
    }

    /** writeFile(String source,File fl, boolean append)
    @param source : String with data to be saved / sent
    @param fl : File to be saved to
    @param append : T-> append to File, F-> overwrite existing File
    @exception : supported by callee
     */
    public static void writeFile(String source, File fl, boolean append) throws Exception {

        BufferedWriter dis= new BufferedWriter(new FileWriter(fl,append));

        dis.write(source);
        dis.flush();
        dis.close();
    }

    /** writeFile(StringBuffer source,File fl, boolean append)
    @param source : data to be saved / sent
    @param fl : File to be saved to
    @param append : T-> append to File, F-> overwrite existing File
    @exception : supported by callee
     */
    public static void writeFile(StringBuffer source, File fl, boolean append) throws Exception {
        writeFile(source.toString(),fl,append);
    }

    /** writeObject(Object object, URL url)
    @param object to be saved
    @param url : naam
    @return : String with response when url
	*/
	public static String writeObject(Object object, URL url) throws Exception {
            StringBuffer sb = new StringBuffer();
            if (url.getProtocol().startsWith("http")) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                ObjectOutputStream	fos = new ObjectOutputStream(buf);
                fos.writeObject(object);
                fos.flush();
                fos.close();
                URL php = new URL (host + "php/cdlconnection/uplNewBin.php?arg="+url.getPath().substring(1)+"&file=");
                HttpURLConnection urlc = (HttpURLConnection) php.openConnection();
                urlc.setRequestProperty  ("Authorization", "Basic " + Base64.getEncoder().encodeToString(secret.getBytes()));
                urlc.setDoOutput(true);
                urlc.setRequestMethod("POST");

                OutputStream os = urlc.getOutputStream();
                buf.writeTo(os);
                os.close();

                BufferedReader in = new BufferedReader(
                    new InputStreamReader(urlc.getInputStream()));
                String inputLine;
                while ((inputLine = in.readLine()) != null)
                    sb.append(inputLine + "\n");
                in.close();
            } else {
                ObjectOutputStream	fos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(getFile(url)), 100000));
                fos.writeObject(object);
                fos.close();
            }
            if (logger.isDebugEnabled())
                logger.debug("writeObject: " + sb.toString());
            return sb.toString();
	}

    /** writeZip(StringBuffer sb, String fln, String flnZip)
    @param sb : data to be saved
    @param fln : filename to be saved to
    @param flnZip : filename in ziparchive of data
    @exception : supported by callee
     */
    public static void writeZip(StringBuffer sb, String fln, String flnZip) throws Exception {
        ZipOutputStream zipout  = new ZipOutputStream(new FileOutputStream(fln));
        zipout.setMethod(ZipOutputStream.DEFLATED);
        ZipEntry zip = new ZipEntry(flnZip);
        zipout.putNextEntry(zip);
        byte[] buf = sb.toString().getBytes(StandardCharsets.UTF_8);
            zipout.write(buf,0,buf.length);

        zipout.closeEntry();
        zipout.flush();
        zipout.close();
    }
    public static boolean dophp(String actie,URL url, String content) {
        logger.debug("dophp: " + actie + "  " + url.toString());
        try{
            String u = host + "php/cdlconnection/"+actie+".php?arg="+url.getPath().substring(1);
            if (content != null)
                u += "&content=" + URLEncoder.encode(content,"UTF-8") ;
            URL php = new URL(u);
            logger.debug("url: " + php.toString());
            BufferedReader in = null;
            HttpURLConnection urlc = (HttpURLConnection) php.openConnection();
            urlc.setRequestProperty  ("Authorization", "Basic " + Base64.getEncoder().encodeToString(secret.getBytes()));
                in = new BufferedReader(
                new InputStreamReader(urlc.getInputStream()));
            String inputLine;
            StringBuffer sb = new StringBuffer();
            while ((inputLine = in.readLine()) != null)
                sb.append(inputLine);
            in.close();
            if (logger.isDebugEnabled())
                logger.debug(actie+ ": " + sb.toString());
            return (sb.toString().trim().endsWith("1"));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** leest isr in sb en vervangt $naam$ door de waarde uit vars */
    static void readvars() throws Exception {
        sb = new StringBuffer();
        BufferedReader in = new BufferedReader(isr);
        int c;
        while ((c = in.read()) != -1) {
            if (c == '$') {
                StringBuffer s = new StringBuffer();
                try {
                    while ((c = in.read()) != '$' && c != -1)
                        s.append((char)c);
                } catch (IOException ioe) {
                    logger.error(ioe.getMessage());
                    in.close();
                    throw ioe;
                }
                sb.append(vars.leesvar(s.toString()));
            } else
                sb.append((char)c);
        }
        in.close();
    }
    /** instream omzetten in stringbuffer
    */
	private static void read() throws Exception {
            sb = new StringBuffer();

            try {
                int ch;
                while ((ch = isr.read()) > -1) {
                    sb.append((char)ch);
                }
            } catch (IOException ioe){
               logger.error(ioe.getMessage());
               isr.close();
               throw ioe;
            }
            isr.close();
	}

    public void utils() {
        init();
    }

    public void init() {
        THIS = this;
        Properties res = new Properties();
        try {
            InputStream in = THIS.getClass().getResourceAsStream("/properties/db.properties");
            res.load(in);
            in.close();
            basePad = res.getProperty("basePad","http://localhost/");
            client = res.getProperty("client","gast");
            secret = client + ":" + res.getProperty("password", "gast");
        } catch (Exception ex) {
        }
        if  (basePad.startsWith("http")) host = basePad + "/" ;
        else host = "http://" + basePad + "/" ;
        logger.debug("init utils host:" + host);

    }

}
