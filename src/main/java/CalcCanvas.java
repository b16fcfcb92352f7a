import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.game.GameCanvas;

public class CalcCanvas extends GameCanvas implements Runnable
{
public static Command cmdSettings,lastCommand,okCommand,graphCommand,integralCommand,listCommandB,derivativeCommand,aboutCommand,exitCommand,cancelRangeCommand,auxCommand;
public static String upperLimitText,lowerLimitText,expression2,langText,workText,stateLabel,imei,editionName,bodyText;
public static int updateChecked,auxValue,stepSize,previousValue,upperX,integralSum,finalValue,argValue,rangeMin,rangeMax,rangeStep,partitionCount,alertIndex,appendIndex,requestResult,ch;

public static void askExpression() throws Exception {
    // An empty expression has nothing to clear, so the confirmation is skipped.
    if (expression2.compareTo("")==0) {showInputScreen();};
    FW.F = new Form(new String());
    FW.F.setCommandListener(FW.fw);
    Display.getDisplay(FW.fw).setCurrent(FW.F);
    FW.CD=FW.F;
    okCommand = new  Command("OK",Command.OK,1);
    exitCommand = new Command("Отмена", Command.EXIT, 2);
    FW.CD.addCommand(okCommand);
    FW.CD.addCommand(exitCommand);
    appendIndex=FW.F.append("Очистить?");
    Display.getDisplay(FW.fw).setCurrent(FW.F);
    FW.CD=FW.F;
    /* Ждём выбора команды */
    do{Thread.sleep(50); lastCommand=FW.LC; FW.LC=null;} while (lastCommand==null);
    /* Очистим ли поле? */
    if (lastCommand==okCommand) {expression2=new String("");};
    showInputScreen();
}

public static void askIntegralRange() throws Exception {	

    if (expression2.compareTo("")==0) {showError("Пустая строка");}
    FW.F = new Form(new String());
    FW.F.setCommandListener(FW.fw);
    Display.getDisplay(FW.fw).setCurrent(FW.F);
    FW.CD=FW.F;
    rangeMin=FS.addTextField("Нижний предел",lowerLimitText,20,0);  
    rangeMax=FS.addTextField("Верхний предел",upperLimitText,20,0);  
    // The partition count defaults to 200; only the exact text "0" is rejected here.
    rangeStep=FS.addTextField("Число разбиений","200",20,2); 
    // Commands are matched by reference, not by type, so this EXIT-type OK and OK-type Cancel
    // still work; each screen makes fresh instances to compare against.
    integralCommand = new  Command("OK",Command.EXIT,1); 
    cancelRangeCommand= new Command("Отмена", Command.OK, 2);
    FW.CD.addCommand(integralCommand);
    FW.CD.addCommand(cancelRangeCommand);
    Display.getDisplay(FW.fw).setCurrent(FW.F);
    FW.CD=FW.F;
    // Wait for a command by polling the shared slot every 50 ms, clearing it each time so one
    // press is handled only once.
    do{Thread.sleep(50);
      lastCommand=FW.LC; FW.LC=null;
    } while (lastCommand==null);
    if (lastCommand==integralCommand) {
    if (FS.getText(rangeMin).compareTo("")==0) {showError("Не указан нижний предел");};
    if (FS.getText(rangeMax).compareTo("")==0) {showError("Не указан верхний предел");};
    // The limits are compared as text, so equal values written differently pass this check.
    if (FS.getText(rangeMin).compareTo(FS.getText(rangeMax))==0) {showError("Верхний предел не должен совпадать с нижним");};
    if (FS.getText(rangeStep).compareTo("")==0) {showError("Не указано число разбиений");};
    if (FS.getText(rangeStep).compareTo('0'+"")==0) {showError("Число разбиений должно быть больше нуля");};
    // The limits are kept lowercased and reused as the field defaults the next time this screen
    // opens.
    lowerLimitText=new String(FS.getText(rangeMin)).toLowerCase();
    upperLimitText=new String(FS.getText(rangeMax)).toLowerCase();
    partitionCount=S.parseInt(FS.getText(rangeStep)); 
    showWaitMessage();

    alertIndex=0;
    workText=new String(lowerLimitText);

    evaluateParens(); ch=parseCount(workText); 
    workText=new String(upperLimitText); 
    
    evaluateParens();
    alertIndex=-1;
    upperX=parseCount(workText);
    
    /* Шаг интегрирования */
    if ((F.M(ch ,upperX)==F.fI(0)) & (upperX>ch)) 
    {stepSize=F.D(F.A(upperX)+F.A(ch),F.fI(partitionCount));} else
    if (F.M(ch,upperX)<F.fI(0)) {stepSize=F.D(F.A(upperX)+F.A(ch),F.fI(partitionCount));} 
    else 
    {stepSize=F.D(F.A(upperX)-F.A(ch),F.fI(partitionCount));};
    integralSum=F.fI(0);

    // Sample the integrand at the lower limit first so the loop always has a left-hand value for
    // its first strip.
    argValue=ch;
	evaluate();

    previousValue=finalValue;
    
    workText=new String(expression2);
    
/* Интегрирование методом трапеций */
if (ch < upperX) 
{while (ch <upperX) 
    {
    	ch=ch+stepSize;
    	argValue=ch;
    	evaluate();
        // Each pass adds one trapezoid from the previous sample to the current one, so
        // previousValue has to be updated only after the sum.
        integralSum=integralSum+ F.D(F.M(stepSize,(previousValue + finalValue)),F.fI(2));
	    previousValue=finalValue;
	};
}
else 
   {while (ch >upperX) 
    {
	    ch=ch+stepSize;
        argValue=ch;
       	evaluate();
        integralSum=integralSum+ F.D(F.M(stepSize,(previousValue + finalValue)),F.fI(2));
	    previousValue=finalValue;
	};
   };

    FW.F = new Form(new String());
    FW.F.setCommandListener(FW.fw);
    Display.getDisplay(FW.fw).setCurrent(FW.F);
    FW.CD=FW.F;
    okCommand =new   Command  ("Ok",Command.EXIT, 1);
    graphCommand =new   Command	("График",Command.SCREEN, 2);
    integralCommand =new   Command	("Опр. интеграл",Command.SCREEN, 3);
    listCommandB=new Command ("Неопр. интеграл",Command.SCREEN, 4);
    derivativeCommand =new   Command  ("Производная",Command.SCREEN, 5);
    cmdSettings =new Command  ("Настройки", Command.SCREEN, 6);
    aboutCommand =new Command ("О fncalc", Command.SCREEN, 7);
    exitCommand =new Command ("Выход", Command.SCREEN, 8);
    FW.CD.addCommand(okCommand);
    FW.CD.addCommand(graphCommand);
    FW.CD.addCommand(integralCommand);
    FW.CD.addCommand(listCommandB);
    FW.CD.addCommand(derivativeCommand);
    FW.CD.addCommand(cmdSettings);
    FW.CD.addCommand(aboutCommand);
    FW.CD.addCommand(exitCommand);
    bodyText=
	new String (
	"Нижний предел: "+lowerLimitText+" . Верхний предел: "+upperLimitText+" . Число разбиений: "+partitionCount+" . Интеграл от: "+expression2+" равен "
	+normalizeNumber (""+ F.tS(integralSum)));
    
    appendIndex=FW.F.append(bodyText);
    Display.getDisplay(FW.fw).setCurrent(FW.F);
    FW.CD=FW.F;
    checkCompatibility();
    do{Thread.sleep(50);
      lastCommand=FW.LC; FW.LC=null;
    } while (lastCommand==null);
    // Joining its own thread never returns, so after destroyApp this worker stops here.
    if (lastCommand==exitCommand) {FW.fw.destroyApp(true);Thread.currentThread().join();Thread.sleep(1000);};
    if (lastCommand==graphCommand) {plotExpression();};
    if (lastCommand==integralCommand) {askIntegralRange();};
    if (lastCommand==listCommandB) {runIntegral();};
    if (lastCommand==derivativeCommand) {askDerivativeOrder();};

    if (lastCommand==cmdSettings) {showSettings();};
    if (lastCommand==aboutCommand) {showSplashScreen();};

    };
    // Ok, and any command not handled above, returns to expression input.
    showInputScreen();
}
public static void checkForUpdates() throws Exception {	
    FW.F = new Form(new String());
    FW.F.setCommandListener(FW.fw);
    Display.getDisplay(FW.fw).setCurrent(FW.F);
    FW.CD=FW.F;
    okCommand =new Command("Отмена",Command.OK,1);
    FW.CD.addCommand(okCommand);
    appendIndex=FW.F.append("Идёт загрузка данных о новой версии Fncalc...");
    Display.getDisplay(FW.fw).setCurrent(FW.F);
    FW.CD = FW.F;
    // Request fields are sent as one semicolon-separated cookie; a missing locale or platform
    // becomes empty text.
    String a=
"ver="+stateLabel+ 
";action=updatecheck"+
";imei="+imei+
";lang="+langText+
";mode="+editionName+
";phonelang="+ 
	((System.getProperty("microedition.locale")	
	 == null)?(new String("")):
          (System.getProperty("microedition.locale"))) 	 	
+";platform=" 	 	
+replaceText(String.valueOf(';'),"-!-",
	 ((System.getProperty("microedition.platform")	
	      == null)?(new String("")):
             (System.getProperty("microedition.platform"))) 	 	
);    
    Lib_proweb.q_property("Cookie",a);
    requestResult=Lib_proweb.q_request ("http://fncalc.example/fncalc/talk/", "GET","","auto");
    String b=Lib_proweb.get_stream(); bodyText=new String(b);
    /* Читаем ответ до маркера конца, отмена возвращает к вводу */
    while (bodyText.indexOf("!!fnend")==-1)        {
	
    b=Lib_proweb.get_stream(); bodyText=new String(b);
	Thread.sleep(100);
	// Any command pressed while waiting cancels the check and returns to input.
	lastCommand=FW.LC; FW.LC=null;
	if (lastCommand!=null) {showInputScreen();};
    } ;
    // The reply is split on "!!": field 0 is the status ("ok" or "message"), field 1 the latest
    // version, and field 3 the extra message.
    Lib_parse.line(bodyText,"!!");
    if ((Lib_parse.get(0).compareTo("ok")==0) | 
    	(Lib_parse.get(0).compareTo("message")==0)
    ) { 
   if (Lib_parse.get(1).compareTo(stateLabel)==0) {
    	showAlert("Ваша версия Fncalc является самой последней. У Вас версия - "+(stateLabel)+". Информацию о программе и обновлениях можно найти на сайте www.fncalc.example/fncalc/");
   } else {
    showAlert("Ваша версия Fncalc устарела. Последняя версия - "+
	(Lib_parse.get(1))+ 
	". У Вас версия - "+(stateLabel)+
	". Пожалуйста, зайдите на сайт www.fncalc.example/fncalc/ и установите последнюю версию.");
   };
   // Marked as checked only when the reply had a recognised status.
   updateChecked=-1;
   if (Lib_parse.get(0).compareTo("message")==0)
   {
    showAlert(Lib_parse.get(3));
   };
	}

    showInputScreen();


}  



}
