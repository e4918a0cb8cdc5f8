package com.velrevo.parkhavenconnection;

import com.velrevo.util.GridLayout2;
import com.velrevo.util.frame;
import com.velrevo.util.utils;
import com.velrevo.util.zoekFile;
import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.Table;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

class pc extends frame
{
    static Logger logger = Logger.getLogger(pc.class.getName());

    JButton start, stop;
    JTextField name=new JTextField();
    JTextField beginDatum=new JTextField();
    JTextField eindDatum=new JTextField();
    JCheckBox startEarth = new JCheckBox("Start Google Earth");
    JCheckBox startEmail = new JCheckBox("Start email");
    JCheckBox trackOnly = new JCheckBox("Track only");
    Calendar startDate;
    Calendar endDate;

    DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
    SimpleDateFormat dfLong=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    Properties prop=new Properties();
    String versie="Sail_on_Earth 1.1";

    emailFrame frame;
    SortedMap<Date, Map> smap;

    /**
     * Constructor
     */
    public pc(){
        init();
    }


    public void init()
    {
        try
        {
            InputStream in =getClass().getResourceAsStream("/properties/pc.properties");
            prop.load(in);
            in.close();
        }
        catch(Exception e) {e.printStackTrace();}

        start = new JButton("Start");
        start.addActionListener(this);
        stop = new JButton("Stop");
        stop.addActionListener(this);

        startEarth.setSelected(false);


        JPanel panel;
        panel=new JPanel(new GridLayout2(0,2));

        name.setText(prop.getProperty("scheepsnaam",""));
        panel.add(new JLabel("Scheepsnaam",SwingConstants.RIGHT));
        panel.add(name);
        panel.setBackground(Color.LIGHT_GRAY);
        
        beginDatum.setText(df.format(new Date()));
        panel.add(new JLabel("Start datum",SwingConstants.RIGHT));
        panel.add(beginDatum);

        eindDatum.setText(df.format(new Date()));
        panel.add(new JLabel("Stop datum",SwingConstants.RIGHT));
        panel.add(eindDatum);
        panel.add(new JLabel(""));

        JPanel panel2=new JPanel();
        panel2.add(startEarth);
        panel2.add(startEmail);
        panel2.add(trackOnly);
        panel.add(panel2);
        panel.add(new JLabel(""));
        panel.add(start);
        panel.add(new JLabel(""));
        panel.add(stop);

        panel2.setBackground(Color.LIGHT_GRAY);
        trackOnly.setBackground(Color.LIGHT_GRAY);
        startEarth.setBackground(Color.LIGHT_GRAY);
        startEmail.setBackground(Color.LIGHT_GRAY);
        getContentPane().add(panel,"Center");
        getContentPane().add(new JLabel("<html><h3><img src=\"file:pics/boot.jpg\">"+versie+"</h3></html>"),"North");

        setTitle(versie);
        pack();BepaalMidden();setVisible(true);
    }

    /****************
     * Button Click
     ***************/
    public void actionPerformed(ActionEvent ae)
    { 
        if(ae.getSource().equals(start)){
            System.out.println("Start pc met: "+beginDatum.getText()+" "+eindDatum.getText());

            if(!startEarth.isSelected() && !startEmail.isSelected())
            {
            	JOptionPane.showMessageDialog(this, "Geen actie gekozen!\nBestand "+name.getText()+".kmz wordt gemaakt.");
            }
            if(beginDatum.getText().equals("") || eindDatum.getText().equals("")){JOptionPane.showMessageDialog(this,"Vul eerst de data in!");return;}
            startDate=utils.makeDate(beginDatum.getText());
            if(startDate.getTimeInMillis()==0){beginDatum.setText("");JOptionPane.showMessageDialog(this,"Datum fout: formaat dag-maand-jaar bv. 16-11-1950");return;}
            endDate=utils.makeDate(eindDatum.getText());
            if(endDate.getTimeInMillis()==0){eindDatum.setText("");JOptionPane.showMessageDialog(this,"Datum fout: formaat dag-maand-jaar bv. 16-11-1950");return;}
            endDate.add(Calendar.DAY_OF_MONTH,1); // tot en met de stop datum

            leesdata();
            do_pc();
        }
        else if(ae.getSource().equals(stop)){end();}
    }

    public static void main(String[] args)
    {
        PropertyConfigurator.configure("properties/pc4log.properties");
        // only log errors
        Logger.getRootLogger().setLevel(Level.ERROR);
        new pc();
    }
    
    /**
     * Indien het logbook niet bestaat
     * dan de harde schijf doorzoeken en het logbook daar zoeken.
     */
    File zoekLogbook()
    {
        File fl=null;
        try{
            String fln = prop.getProperty("logbook","");
            setTitle("Zoek :" + fln);
            fl=new File(fln);
            if(fln==null || !fl.exists()){
                utils.warn(this,"LogBook.mdb niet gevonden! \n"+
                    "Dit bestand wordt nu gezocht.\n"+
                	" (Dat kan enige minuten duren!\n"+
                    " Het hoeft maar één keer :).)","Logbook niet gevonden");
                zoekFile zf=new zoekFile("LogBook.mdb");
                System.out.println("logboek:"+zf.result);
                if(!zf.result.equals("Not found"))
                {
                    prop.setProperty("logbook", zf.result);
                    fl=new File(zf.result);
                }
                else
                {
                    utils.warn(this,"LogBook.mdb weer niet gevonden! \n"+
                    "programma sluit","Logbook niet gevonden");
                    System.exit(0);
                }            	
            }
        }
        catch(Exception e){
        	utils.warn(this, "LogBook.mdb niet gevonden!\nFout:"+e.getMessage()+" \n"+
                    "programma sluit","Fout in logbook zoeken");
        	System.exit(0);
        }
        setTitle(versie);
        return fl;
    }
    
    void leesdata(){
        try
        {
            File fl = zoekLogbook();
            
            smap = new TreeMap<Date, Map>();

            Database db = Database.open(fl,true,false);
            final Table table = db.getTable("LogBookLine");
            final Iterator it = table.iterator();
            Map mapRow;
            Calendar date=Calendar.getInstance();
            while(it.hasNext()){
                mapRow =(Map) it.next();
                date.setTime((Date)mapRow.get("LEvtDate"));
                
                //opgelet java SortedMap puntjes weglaten -> incidenten!
                smap.put(date.getTime(),mapRow);
            }
            db.close();
        }
        catch (final Exception e)
        {
            utils.warn(this,"LogBook.mdb niet kunnen lezen!\nFout:"+e.getMessage()+" \n"+
                    "programma sluit","Fout in logbook");
            e.printStackTrace();
            System.exit(0);
        }    	
    }

    void do_pc()
    {
        float lon=0;
        float lat=0;
        Calendar date=Calendar.getInstance();
        Object memo=null;
        try
        {
            StringBuffer sb=new StringBuffer();
            StringBuffer sb2=new StringBuffer();
            String naam=name.getText().replace("&","&amp;").replace("<","&lt;");
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><kml xmlns=\"http://earth.google.com/kml/2.2\">\n");
            sb.append("<Document><name>");sb.append(naam);sb.append("</name>\n<Style id=\"LogBookLine\"><LineStyle><color>7f0000ff</color><width>4</width></LineStyle>");
            sb.append("<IconStyle><scale>0.5</scale><Icon><href>http://maps.google.com/mapfiles/kml/shapes/placemark_circle.png</href></Icon></IconStyle></Style>\n");

            sb.append(" <Folder><name>");sb.append(naam);sb.append("</name><Placemark><name>");sb.append(naam);
            sb.append("</name>\n<description>");sb.append(prop.getProperty("description",""));sb.append(naam);
            sb.append("</description><styleUrl>#LogBookLine</styleUrl>\n");
            sb.append("<LineString><coordinates>\n");

            sb2.append(" <Folder><name>Points</name>");

            int dag=0;
            int aantalPoints=0;
            final Iterator it = smap.values().iterator();
            Map mapRow;
            while(it.hasNext()){
                mapRow =(Map) it.next();
                // coordinates are stored in radians
                lon=(Float)mapRow.get("Lon");
                lat=(Float)mapRow.get("Lat");
                date.setTime((Date)mapRow.get("LEvtDate"));
                memo=mapRow.get("LComment");
                if(lon!=0 && lat!=0 
                    && !date.before(startDate) && date.before(endDate))
                {
                    aantalPoints++;
                    if(dag!=date.get(Calendar.DAY_OF_YEAR)){
                        dag=date.get(Calendar.DAY_OF_YEAR);
                        sb2.append("<Placemark><styleUrl>#LogBookLine</styleUrl><name>");
                        sb2.append(df.format(date.getTime()));
                        sb2.append("</name><description>");
                        sb2.append(dfLong.format(date.getTime()));
                        sb2.append("</description><Point>");
                        sb2.append("<coordinates>");
                        sb2.append((lon*57.29577951)+","+(lat*57.29577951));
                        sb2.append("</coordinates></Point></Placemark>\n");
                    }
                    else
                    if(!trackOnly.isSelected()){
                        sb2.append("<Placemark><styleUrl>#LogBookLine</styleUrl><description>");
                        sb2.append(dfLong.format(date.getTime()));
                        sb2.append("</description><Point>");
                        sb2.append("<coordinates>");
                        sb2.append((lon*57.29577951)+","+(lat*57.29577951));
                        sb2.append("</coordinates></Point></Placemark>\n");
                    }
                    sb.append((lon*57.29577951)+","+(lat*57.29577951)+",0\n");
                }
            }
            sb.append("</coordinates>\n</LineString></Placemark>\n");
            sb2.append("</Folder></Folder></Document></kml>");
            sb.append(sb2);

            if(aantalPoints==0) {JOptionPane.showMessageDialog(this,"Geen punten gevonden.\n Nog eens proberen!");return;} 
            else if(!utils.JaNee(this, "Aantal gevonden punten: "+aantalPoints+"\nVerder gaan?", "Aantal gevonden punten")) return;
            
            utils.writeZip(sb, name.getText()+".kmz", "doc.kml");
            
            if(startEarth.isSelected()){
                try {
                    Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + "\"" + name.getText() + ".kmz" + "\"");
                } catch (Exception e) {
                    logger.error(e.getMessage());
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(this, "Google Earth niet beschikbaar");
                }
            }
            
            if(startEmail.isSelected()) {                
            	frame = new emailFrame(
	            		prop.getProperty("emailTo",""),
	            		prop.getProperty("emailFrom",""),
	            		name.getText()+" "+prop.getProperty("emailSub",""),
	            		"\n\nClick op de bijlage om de route te zien in Goole "+
	            		"Earth (Google Earth moet geïnstalleerd zijn!)"
	            		,name.getText()+".kmz"
	            		);
            }
        }
        catch(Exception e){e.printStackTrace();JOptionPane.showMessageDialog(this,"Fout:"+e.getMessage());}
    }
    
    void do_wikoloc(){}
    
    void end(){
        try{
            if(frame!=null) {
            	prop.setProperty("emailTo", frame.to.getText());
            	prop.setProperty("emailFrom",frame.from.getText());
            }
            prop.setProperty("scheepsnaam",name.getText());
            FileOutputStream  out=new FileOutputStream("properties/pc.properties");
            prop.store(out,"Do not edit this file!");             
        }
        catch(Exception e) {e.printStackTrace();}
        System.exit(0);
    }

    public void windowClosing(WindowEvent we){
        end();
    }
    
    class emailFrame  extends frame 
    {
        JTextField to = new JTextField();
        JTextField from = new JTextField();
        JTextField sub=new JTextField();
        JTextArea tx=new JTextArea();
        JTextArea att=new JTextArea();
        JButton verzend=new JButton("Verzend");
        JButton afbreken=new JButton("Afbreken");

        /**
         * Events
         */
        public void actionPerformed(ActionEvent ae){
            if(ae.getSource().equals(verzend))
            {
                sendEmail();
            }
            else
            if(ae.getSource().equals(afbreken))
            {
                dispose();
            }
        }

        public emailFrame(String to,String from,String sub,String tx,String att)
        {

            this.to.setText(to);
            this.from.setText("sender@mail.example");
            this.sub.setText(sub);
            this.tx.setText(tx);
            this.att.setText(att);

            this.from.setEnabled(false);//set fixed from

            verzend.addActionListener(this);
            afbreken.addActionListener(this);
            JPanel knop=new JPanel();
            knop.add(verzend);
            knop.add(afbreken);

            JPanel aan = new JPanel(new GridLayout2(0,2));
            aan.add(new JLabel("Aan:"));
            aan.add(this.to);
            aan.add(new JLabel("Van:"));
            aan.add(this.from);
            aan.add(new JLabel("Onderwerp:"));
            aan.add(this.sub);
            aan.add(new JLabel("Attachment:"));
            aan.add(this.att);

            JPanel mes=new JPanel(new GridLayout2(0,1));
            mes.add(new JLabel("Tekst:"));
            mes.add(this.tx);
            getContentPane().add(aan, "North");
            getContentPane().add(mes,"Center");
            getContentPane().add(knop,"South");
            setTitle("Verzend email "+"bijlage wordt automatisch toegevoegd");
            pack();BepaalMidden();setVisible(true);
        }
        
        void sendEmail()
        {
        	try
            {
            	// Mail session properties
            	Properties props = new Properties();

            	// Setup mail server
            	props.put("mail.transport.protocol", "smtp");
            	props.put("mail.smtp.starttls.enable","true");
            	props.put("mail.smtp.host", prop.getProperty("smtpHost", "smtp.gmail.com"));
            	if(prop.getProperty("smtpPort")!=null) props.put("mail.smtp.port", prop.getProperty("smtpPort"));
            	props.put("mail.smtp.auth", "true");
            	
            	Authenticator auth = new SMTPAuthenticator();
            	Session session = Session.getDefaultInstance(props, auth);

            	// Define message
            	MimeMessage message = new MimeMessage(session);
            	message.setFrom(new InternetAddress(from.getText()));
            	message.setRecipient(Message.RecipientType.TO, new InternetAddress(to.getText()));
            	message.setSubject(sub.getText());
                message.setSentDate(new Date());

                // create the message part 
                MimeBodyPart messagePart = new MimeBodyPart();
                // fill message
                messagePart.setText(tx.getText());

                MimeBodyPart attachmentPart = new MimeBodyPart();
 
                // adding a file
                FileDataSource fileDataSource = new FileDataSource(att.getText()) {            
                    public String getContentType() {
                        return "application/octet-stream";
                    }
                }; 

                attachmentPart.setDataHandler(new DataHandler(fileDataSource));
                attachmentPart.setFileName(att.getText());

                // add parts to the multipart 
                Multipart multipart = new MimeMultipart();
                multipart.addBodyPart(messagePart);
                multipart.addBodyPart(attachmentPart);

                // associate the parts with the message
                message.setContent(multipart);

                // Send message
                Transport.send(message);
                setVisible(false);
            }
            catch (Exception e)
            {
            	pc.logger.error(e.getMessage());
                e.printStackTrace();
                JOptionPane.showMessageDialog(this, "Email niet beschikbaar\n"+e.getMessage());
            }        	
        }
    }



  /**
   * SMTPAuthenticator supplies the login
   * when the SMTP server requires it.
   */
  private class SMTPAuthenticator extends Authenticator {

    public PasswordAuthentication getPasswordAuthentication() {
      String username = "sender@mail.example";
      String password = "PASSWORD_PLACEHOLDER";
      return new PasswordAuthentication(username, password);
    }
  }
    
}
