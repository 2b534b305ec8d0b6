/*
 * Counts elapsed play time on its own thread, which the constructor starts and which ticks once a
 * second without end. drawTime renders the count as HH:MM:SS, and reset zeroes it. Each tick also
 * ends the application through controller.quit once minutes equal Resources.maxLevel and
 * Resources.initialized is set.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Stopwatch extends Thread {

    private Four controller;
    private int anchor;
    private int posX;
    private int posY;
    private int seconds = 0;
    private int minutes = 0;
    private int hours = 0;

    public Stopwatch(int x, int y, int anchor, Four kontroler) {

        this.controller = kontroler;
        this.anchor = anchor;
        this.posX = x;
        this.posY = y;        
        reset();
        this.start();
    }// constructor

    public void run() {

        while (true) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            ++seconds;

            // Checked on every tick, so quit is called again each second while the condition
            // holds.
            if (minutes == Resources.maxLevel && Resources.initialized) {
                controller.quit();
            }

            if (seconds == 60) {
                minutes += 1;

                seconds = 0;
            }


            if (minutes == 60) {
                hours += 1;

                minutes = 0;
                seconds = 0;
            }


            // Wrapping at 100 hours keeps the hours within two digits.
            if (hours == 100) {
                hours = 0;
                minutes = 0;
                seconds = 0;
            }
        }// while
    }// run

    public void drawTime(Graphics g) {

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        g.setColor(255, 255, 255);
        // Each field gets a leading zero when it is 9 or below, so 3 h 7 min 42 s prints as
        // "03:07:42".
        g.drawString((hours <= 9 ? "0" : "") + String.valueOf(hours) + (minutes <= 9 ? ":0" : ":") + String.valueOf(minutes) + (seconds <= 9 ? ":0" : ":") + String.valueOf(seconds),
                posX, posY, this.anchor);

    }

    public void reset() {
        seconds = 0;
        minutes = 0;
        hours = 0;

    }
}
