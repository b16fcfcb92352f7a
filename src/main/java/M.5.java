import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * All plotter state lives in static fields. Most flags use -1 for set and 0 for clear.
 */
public class M extends GameCanvas
    implements Runnable
{
    public static Image I;
    public static M T;
    public static Graphics G;
    public static int KC;
    public static int commandsInstalled;
    public static int actionPending;
    public static int stepLowId;
    public static int curY;
    public static int cachedStep;
    public static int firstValue;
    public static Command lastCommand;
    public static int gridStep;
    public static int xOffset;
    public static int cachedYMin;
    public static int prevY;
    public static int stepMode;
    public static int viewYMax;
    public static int clearFlag;
    public static String inputText;
    public static int skipSegment;
    public static int drawing;
    public static int stepFineId;
    public static int cachedXMax;
    public static String expression2;
    public static Command otherCommand;
    public static int fhions_shag_medium_id;
    public static int fhions_shag_medium;
    public static int fhions_shag_low;
    public static Command cmdSettings;
    public static int curValue;
    public static int step;
    public static int fhionsxmin;
    public static int fhionsxmax;
    public static int fhionsymin;
    public static int fhionsymax;
    public static int cacheValid;
    public static Command spareCommand;
    public static int axisY;
    public static int argValue;
    public static int viewYMin;
    public static int firstY;
    public static int scrollPending;
    public static int cachedYMax;
    public static int redrawn;
    public static int yUnitsPerPixel;
    public static int yOffset;
    public static Command okCommand;
    public static int axisX;
    public static String centerYText;
    public static int cachedXMin;
    public static Command exitCommand;
    public static int jb_kx_xpixshag;
    public static int xUnitsPerPixel;
    public static int gameAction;
    public static String jbquote;
    public static int granDisplay;
    public static String centerXText;
    public static int nextValue;
    public static int finalValue;
    public static int curXPixel;
    public static int xpixnew;
    public static int xpixstart;

    /**
     * Redraws the plot if the expression or the view changed. It then waits for a command, an
     * arrow key or actionPending, and acts on it.
     */
    public static void plotExpression() throws Exception
    {
       if (expression2.compareTo("")==0 ) showError("Пустая строка");
       redrawn=0;

         // redraw only when the expression or the view settings changed
         if (
            (expression2.compareTo(jbquote)!=0)   ||
             (cacheValid!=-1) ||
             (cachedXMin!=firstValue) ||
             (cachedXMax!=gridStep) ||
            (cachedYMin!=viewYMin) ||
             (cachedYMax!=viewYMax) ||
             (cachedStep!=step)
           )
         {
          drawing=-1;

          // The buffer is cleared here only on the first plot, because clearFlag stays -1
          // afterwards.
          if (clearFlag!=-1)
          {
           G.setColor(255, 255, 255);
           G.fillRect(0, 0, I.getWidth(), I.getHeight());
          }
          clearFlag=-1;
           G.setColor(0, 0, 0);
           G.setFont(Font.getFont(0, 0, 0));
           G.drawString("Подождите...", 0, F.tI(F.fI(I.getHeight()/ 4)), Graphics.TOP|Graphics.LEFT);
           Display.getDisplay(FW.fw).setCurrent(T);
           FW.CD=T;
           T.repaint();
           // serviceRepaints blocks until the wait message is painted, so it shows before the long
           // plotting loop starts.
           T.serviceRepaints();
           G.setColor(255, 255, 255);
           G.fillRect(0, 0, I.getWidth(), I.getHeight());

          redrawn=-1;

          // cacheValid stays 0 while drawing, so if an exception cuts the plot short, the next
          // call redraws.
          cacheValid=0;
          jbquote=new String(expression2);

          xUnitsPerPixel=F.D(F.M(F.fI(gridStep-firstValue), F.fI(1,0)),F.fI(I.getWidth()));
          yUnitsPerPixel=F.D(F.M(F.fI(viewYMax-viewYMin), F.fI(1,0)),F.fI(I.getHeight()));

          curValue =F.fI(firstValue);
          xpixstart=-axisX;
          argValue=curValue;
          evaluate();
          firstY=F.tI(F.D(finalValue, yUnitsPerPixel));
          curXPixel =xpixstart;
          prevY=firstY;

          int firstZ=(viewYMax*viewYMin);
          // A product of zero or less means the y range touches or crosses zero. With -5..15, zzZ
          // = 15 - 5 = 10; with the default -10..10 it is 0.
          if (firstZ<=0)
          {
           int zzZ=Math.abs(viewYMax)-Math.abs(viewYMin);
           yOffset=F.D(F.fI(zzZ),F.M(F.fI(2), yUnitsPerPixel));
          } else
          {
           // Both bounds share a sign here. For 20..40, zzZ = 40 - 20/2 = 30, the middle of the
           // range.
           int zzZ=viewYMax-Math.abs(viewYMax-viewYMin)/2;
           yOffset=F.D(F.fI(zzZ),yUnitsPerPixel);
          }
          firstZ=(gridStep*firstValue);
          if (firstZ<=0)
          {
           int zzZ=Math.abs(gridStep)-Math.abs(firstValue);
           xOffset=F.D(F.fI(zzZ),F.M(F.fI(2), xUnitsPerPixel));

          } else
          {
           int zzZ=Math.abs(gridStep)-Math.abs(firstValue);
           xOffset=F.D(F.fI(zzZ),xUnitsPerPixel);

          }

          G.setColor(255, 255, 255);
          G.fillRect(0, 0, I.getWidth(), I.getHeight());
          G.setFont(Font.getFont(0,0,0));
          G.setColor(0, 0, 0);

          // Each axis is drawn two pixels thick.
          G.drawLine(axisX, 0, axisX, I.getHeight());
          G.drawLine(axisX-1, 0, axisX-1, I.getHeight());

          G.drawLine(0,axisY,I.getWidth(),axisY);
          G.drawLine(0,axisY-1,I.getWidth(),axisY-1);

          G.setColor(175, 175, 175);

          // Grid lines sit at fixed fractions of the screen, not at view values, so they stay put
          // while scrolling.
          G.drawLine(0,F.tI(F.fI((I.getHeight() / 10))),I.getWidth(),F.tI(F.fI((I.getHeight() / 10))));
          G.drawLine(0,F.tI(F.fI((I.getHeight() / 5))),I.getWidth(),F.tI(F.fI((I.getHeight() / 5))));

          G.drawLine(0,F.tI(F.M(F.fI(0,30000),F.fI(I.getHeight()))),I.getWidth(),F.tI(F.M(F.fI(0,30000),F.fI(I.getHeight()))));
          G.drawLine(0,F.tI(F.M(F.fI(0,40000),F.fI(I.getHeight()))),I.getWidth(),F.tI(F.M(F.fI(0,40000),F.fI(I.getHeight()))));
          G.drawLine(0,F.tI(F.M(F.fI(0,60000),F.fI(I.getHeight()))),I.getWidth(),F.tI(F.M(F.fI(0,60000),F.fI(I.getHeight()))));
          G.drawLine(0,F.tI(F.M(F.fI(0,69999),F.fI(I.getHeight()))),I.getWidth(),F.tI(F.M(F.fI(0,69999),F.fI(I.getHeight()))));

          G.drawLine(0,F.tI(F.M(F.fI(0,80000),F.fI(I.getHeight()))),I.getWidth(),F.tI(F.M(F.fI(0,80000),F.fI(I.getHeight()))));
          G.drawLine(0,F.tI(F.M(F.fI(0,89999),F.fI(I.getHeight()))),I.getWidth(),F.tI(F.M(F.fI(0,89999),F.fI(I.getHeight()))));

          G.drawLine(F.tI(F.fI((I.getWidth() / 10))),0,F.tI(F.fI((I.getWidth() / 10))),I.getHeight());
          G.drawLine(F.tI(F.fI((I.getWidth() / 5))),0,F.tI(F.fI((I.getWidth() / 5))),I.getHeight());

          G.drawLine(F.tI(F.M(F.fI(0,30000),F.fI(I.getWidth()))),0,F.tI(F.M(F.fI(0,30000),F.fI(I.getWidth()))),I.getHeight());
          G.drawLine(F.tI(F.M(F.fI(0,40000),F.fI(I.getWidth()))),0,F.tI(F.M(F.fI(0,40000),F.fI(I.getWidth()))),I.getHeight());
          G.drawLine(F.tI(F.M(F.fI(0,60000),F.fI(I.getWidth()))),0,F.tI(F.M(F.fI(0,60000),F.fI(I.getWidth()))),I.getHeight());
          G.drawLine(F.tI(F.M(F.fI(0,69999),F.fI(I.getWidth()))),0,F.tI(F.M(F.fI(0,69999),F.fI(I.getWidth()))),I.getHeight());

          G.drawLine(F.tI(F.M(F.fI(0,80000),F.fI(I.getWidth()))),0,F.tI(F.M(F.fI(0,80000),F.fI(I.getWidth()))),I.getHeight());
          G.drawLine(F.tI(F.M(F.fI(0,89999),F.fI(I.getWidth()))),0,F.tI(F.M(F.fI(0,89999),F.fI(I.getWidth()))),I.getHeight());


          G.setColor(63, 0, 178);

          G.drawString(""+firstValue, 1, axisY+1, Graphics.TOP| Graphics.LEFT);
          // The gridStep label is right-aligned by measuring its width.
          G.drawString(""+gridStep, I.getWidth()-1-(G.getFont().stringWidth(""+gridStep)), axisY+1, Graphics.TOP| Graphics.LEFT);

          G.drawString(""+viewYMin, axisX+1,I.getHeight()-1-G.getFont().getHeight(), Graphics.TOP| Graphics.LEFT);
          G.drawString(""+viewYMax, axisX+1, 1, Graphics.TOP| Graphics.LEFT);


          if (granDisplay!=-1)
          {
           centerXText=new String(""+F.tS(F.D(F.M(F.fI(firstValue), F.fI(1,0)) +F.M(F.fI(gridStep), F.fI(1,0)),F.fI(2))));
           centerYText=new String(""+F.tS(F.D(F.M(F.fI(viewYMin), F.fI(1,0))+F.M(F.fI(viewYMax), F.fI(1,0)),F.fI(2))));
          } else
          {
           // trim the centre labels: 3 characters when the value has a fraction, 5 otherwise
           if ((parseFixed(""+F.tS(F.D(F.M(F.fI(firstValue), F.fI(1,0)) +F.M(F.fI(gridStep), F.fI(1,0)),F.fI(2))))&0xFFF)!=F.fI(0))
           {
            String kcTextP=""+F.tS(F.D(F.M(F.fI(firstValue), F.fI(1,0)) +F.M(F.fI(gridStep), F.fI(1,0)),F.fI(2)));
            // The F.tS text must be at least 3 characters long, or 5 in the other branch, or
            // substring throws.
            centerXText=new String(kcTextP.substring(0,(""+F.tS(F.D(F.M(F.fI(firstValue), F.fI(1,0)) +F.M(F.fI(gridStep), F.fI(1,0)),F.fI(2)))).length()-3));
           } else
           {
            String kcTextP=""+F.tS(F.D(F.M(F.fI(firstValue), F.fI(1,0)) +F.M(F.fI(gridStep), F.fI(1,0)),F.fI(2)));
            centerXText=new String(kcTextP.substring(0,(""+F.tS(F.D(F.M(F.fI(firstValue), F.fI(1,0)) +F.M(F.fI(gridStep), F.fI(1,0)),F.fI(2)))).length()-5));
           }
           if ((parseFixed(""+F.tS(F.D(F.M(F.fI(viewYMin), F.fI(1,0))+F.M(F.fI(viewYMax), F.fI(1,0)),F.fI(2))))&0xFFF)!=F.fI(0))
           {
            String itTextP=""+F.tS(F.D(F.M(F.fI(viewYMin), F.fI(1,0))+F.M(F.fI(viewYMax), F.fI(1,0)),F.fI(2)));
            centerYText=new String(itTextP.substring(0,(""+F.tS(F.D(F.M(F.fI(viewYMin), F.fI(1,0))+F.M(F.fI(viewYMax), F.fI(1,0)),F.fI(2)))).length()-3));
           } else
           {
            String itTextP=""+F.tS(F.D(F.M(F.fI(viewYMin), F.fI(1,0))+F.M(F.fI(viewYMax), F.fI(1,0)),F.fI(2)));
            centerYText=new String(itTextP.substring(0,(""+F.tS(F.D(F.M(F.fI(viewYMin), F.fI(1,0))+F.M(F.fI(viewYMax), F.fI(1,0)),F.fI(2)))).length()-5));
           }
          }
          G.drawString("("+centerXText+";"+centerYText+")", axisX+2, F.tI(F.fI(I.getHeight()/ 2))+1, Graphics.TOP| Graphics.LEFT);


          G.setColor(255, 0, 0);
          // The x increment is computed once, so curValue and curXPixel advance together on every
          // pass.
          jb_kx_xpixshag=F.M(xUnitsPerPixel, F.fI(step));
          // The walk runs from -axisX to axisX in moves of step pixels. With axisX 120 and step 2
          // that is 121 evaluations. Each point is drawn offset by axisX.
          while (curXPixel<=axisX)
          {
           xpixnew=curXPixel+step;
           nextValue=curValue+jb_kx_xpixshag;
           // The argument to evaluate() goes in through argValue, and the result is read back from
           // finalValue.
           argValue=nextValue;
           evaluate();
           curY=F.tI(F.D(finalValue, yUnitsPerPixel));
           // do not connect points that are more than a screen apart
           if (Math.abs(prevY-curY)>I.getHeight()) skipSegment=-1;

           // Screen y is axisY plus yOffset minus the value, because screen rows grow downward.
           if (skipSegment!=-1)
            G.drawLine(curXPixel+F.tI(F.fI(0,50000)+F.fI(axisX)), F.tI(F.fI(0,50000)+F.fI(axisY)+yOffset)-prevY,F.tI(F.fI(0,50000)+F.fI(axisX))+xpixnew,F.tI(F.fI(0,50000)+F.fI(axisY)+yOffset)-curY);

           curXPixel =xpixnew;
           curValue =nextValue;
           prevY=curY;
           // skipSegment is reset after every point, so a large jump hides only the one segment
           // that spans it.
           skipSegment=0;


          }

          T.repaint();
          T.serviceRepaints();
          // These copies, together with jbquote and cacheValid = -1, let the next call skip the
          // replot when nothing changed. A changed step also forces a replot.
          cachedXMin=firstValue;
          cachedXMax=gridStep;
          cachedYMin=viewYMin;
          cachedYMax=viewYMax;
          cachedStep=step;
          inputText=new String("");
          cacheValid=-1;
          drawing=0;
         }
         // When nothing was redrawn, the canvas was not made current above, so it is made current
         // here.
         if (redrawn!=-1)
         {
          Display.getDisplay(FW.fw).setCurrent(T);
          FW.CD=T;

         }

      if (commandsInstalled!=-1)
      {
       okCommand=new Command("Ok", Command.SCREEN, 1);
       cmdSettings=new Command("Настройки", Command.SCREEN, 2);
       exitCommand=new Command("Выход", Command.SCREEN, 3);

       FW.CD.addCommand(okCommand);
       FW.CD.addCommand(cmdSettings);
       FW.CD.addCommand(exitCommand);

      }
      redrawn=0;
      checkCompatibility();


         do
         {
          // Polls every 50 ms until a command, an arrow key or actionPending arrives.
          Thread.sleep(50);

          // The pending command and key code are taken and cleared in one pass, so each press or
          // command is acted on only once.
          lastCommand=(FW.LC);
          FW.LC=null;
          int x=KC;
          KC=0;
          // getGameAction is asked only for a nonzero key code, because MIDP rejects an invalid
          // key code with IllegalArgumentException.
          gameAction = x!=0 ? T.getGameAction(x) : 0;

          if ((gameAction==LEFT)|(gameAction==RIGHT)|(gameAction==UP)|(gameAction==DOWN))
          {
           scrollPending=-1;
           break;
          }
         } while ((lastCommand==null)&&(actionPending==0));


         if (commandsInstalled!=-1)
         {
          FW.CD.removeCommand(okCommand);
          FW.CD.removeCommand(otherCommand);
          FW.CD.removeCommand(cmdSettings);
          FW.CD.removeCommand(exitCommand);

         }
        if (lastCommand==exitCommand)
        {
         FW.fw.destroyApp(true);
         // Joining the current thread never returns, so the thread parks here after destroyApp and
         // nothing below it runs.
         Thread.currentThread().join();
         Thread.sleep(1000);
        }
        if (lastCommand==cmdSettings)
        {
         var_showfhions();
        }

      // scroll the view by 30% of the screen in the pressed direction
      if (scrollPending!=0)
      {

       // Both bounds move by the same amount, so the range width and the units per pixel stay
       // unchanged.
       scrollPending=0;
       if (gameAction==LEFT)
       {
        firstValue-=F.tI(F.M(F.M(xUnitsPerPixel, F.fI(0,30000)),F.fI(I.getWidth()))+F.fI(0,50000));
        gridStep-=F.tI(F.M(F.M(xUnitsPerPixel, F.fI(0,30000)),F.fI(I.getWidth()))+F.fI(0,50000));
       }
       if (gameAction==RIGHT)
       {
        firstValue+=F.tI(F.M(F.M(xUnitsPerPixel, F.fI(0,30000)),F.fI(I.getWidth()))+F.fI(0,50000));
        gridStep+=F.tI(F.M(F.M(xUnitsPerPixel, F.fI(0,30000)),F.fI(I.getWidth()))+F.fI(0,50000));
       }
       if (gameAction==UP)
       {
        viewYMin+=F.tI(F.M(F.M(yUnitsPerPixel, F.fI(0,30000)),F.fI(I.getHeight()))+F.fI(0,50000));
        viewYMax+=F.tI(F.M(F.M(yUnitsPerPixel, F.fI(0,30000)),F.fI(I.getHeight()))+F.fI(0,50000));
       }
       if (gameAction==DOWN)
       {
        viewYMin-=F.tI(F.M(F.M(yUnitsPerPixel, F.fI(0,30000)),F.fI(I.getHeight()))+F.fI(0,50000));
        viewYMax-=F.tI(F.M(F.M(yUnitsPerPixel, F.fI(0,30000)),F.fI(I.getHeight()))+F.fI(0,50000));
       }
       // The shifted bounds differ from the cached ones, so this call runs the full redraw.
       plotExpression();
      }

         showInputScreen();



}

    /**
     * Restores the view of -10 to 10 on both axes with the medium step.
     */
    public static void resetView()  throws Exception {
         firstValue=-10;
         gridStep=10;
         viewYMin=-10;
         viewYMax=10;
         step=fhions_shag_medium;
    }

public static void var_savefhions()  throws Exception {
    // Each min/max pair is accepted only when min is strictly below max. Otherwise the old bounds
    // stay and showError is called.
    if (S.parseInt(FS.getText(fhionsxmin))<S.parseInt(FS.getText(fhionsxmax))) {
        firstValue=S.parseInt(FS.getText(fhionsxmin));
        gridStep=S.parseInt(FS.getText(fhionsxmax));
    } else {
        showError("X Min должен быть меньше  X Max");
    }
    if (S.parseInt(FS.getText(fhionsymin))<S.parseInt(FS.getText(fhionsymax))) {
        viewYMin=S.parseInt(FS.getText(fhionsymin));
        viewYMax=S.parseInt(FS.getText(fhionsymax));
    } else {
        showError("Y Min должен быть меньше Y Max");
    }
    // The first selected step option wins. If none is selected, step keeps its value.
    if (FS.L(stepMode,stepFineId)!=0) {
        step=1;
    } else if (FS.L(stepMode,fhions_shag_medium_id)!=0) {
        step=fhions_shag_medium;
    } else if (FS.L(stepMode,stepLowId)!=0) {
        step=fhions_shag_low;
    }
}

}
