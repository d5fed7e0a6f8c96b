/*
 * Breaks a string into lines that fit a box and draws them clipped to that box, with optional
 * scrolling in a background thread. setText splits the text at spaces and '^' marks, shrinks the
 * box around the result and sets the x anchor. paint draws each line at its position plus
 * scrollOffset, showing a bracketed code as an image between two pieces of text. scrollUp and
 * scrollDown step the offset by lineHeight within limits, while run, once the thread starts, moves
 * it every 100 ms and wraps it. setText must run before paint, since lines stays null until then.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollText extends Thread {
   /**
    * Added to every line's y in paint; 0 puts the first line at the top, and negative values move
    * the text up.
    */
   private int    scrollOffset;
   public int     left         = 0;
   public int     top          = 0;
   public int     right        = 0;
   public int     bottom       = 0;
   public int     textX;
   /**
    * During paint, the y of the next line; afterwards it sits just below the last line, which
    * scrollUp compares with bottom.
    */
   public int     lineY;
   /**
    * The limit run uses when it wraps.
    */
   public int     textHeight   = 0;
   /**
    * setText sets it to the font height; run sets it to 1 for the auto-scroll.
    */
   public int     lineHeight   = 1;
   /**
    * True when the text began with '!'; paint sets the font on the Graphics only in that case.
    */
   public boolean centered     = false;
   public boolean fullWidth    = false;
   public int     textAlign    = Graphics.LEFT;
   public Font    font         = Font.getFont(Font.FACE_PROPORTIONAL,
                                     Font.STYLE_PLAIN,
                                     Font.SIZE_SMALL);
   public String  text         = "";
   public Vector  lines;
   public Canvas  canvas;
   public volatile boolean running = false;
   /**
    * Either -1 or 1; set by scrollUp and scrollDown, and used as run's direction.
    */
   public int     scrollDir    = -1;

   public ScrollText(Canvas canvas) {
      scrollOffset = 0;
      this.canvas = canvas;
   }

   public final void centerText() {
      textX = left + (right - left) / 2;
      textAlign = Graphics.HCENTER;
   }

   /**
    * Returns at once when the text is unchanged, keeping the old box even if new bounds were
    * passed.
    */
   public final void setText(int left, int top, int right, int bottom, String text) {
      if (text.equals(this.text)) {
         return;
      }
      this.text = text;
      lineHeight = font.getHeight();
      int lineWidth = 0;
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
      if (textAlign == Graphics.HCENTER) {
         textX = this.left + (this.right - this.left) / 2;
      } else {
         textX = this.left;
      }
      int lastLine = 0;
      scrollOffset = 0;
      lines = new Vector();
      // a leading '!' marks text drawn with its own font
      if (text.length() > 0 && text.charAt(lastLine) == '!') {
         centered = true;
         font = Font.getFont(Font.FACE_PROPORTIONAL,
               Font.STYLE_PLAIN,
               Font.SIZE_SMALL);
         lastLine++;
      } else {
         font = Font.getFont(Font.FACE_PROPORTIONAL,
               Font.STYLE_PLAIN,
               Font.SIZE_SMALL);
         centered = false;
      }
      int lineLen = text.length();
      // A line holds at most about 27 characters. endLine starts 27 past the line start, or at the
      // last index for shorter text, then moves back to a space or '^'.
      int endLine = (27 > lineLen) ? lineLen - 1 : 27;
      int brk;
      while (lastLine < lineLen) {
         // '^' forces a line break
         if (text.charAt(lastLine) == '^') {
            lines.addElement("");
            lastLine++;
            endLine = ((lastLine + 27 > lineLen)
                  ? lineLen
                  : lastLine + 27);
            continue;
         }
         // A '[' anywhere in the text shortens every candidate line by two characters.
         if (text.indexOf("[") > -1) {
            endLine -= 2;
         }
         if (text.indexOf("^", lastLine) != -1) {
            // A '^' inside the candidate range ends the line there; the end then backs up to a
            // space or '^'.
            brk = text.substring(lastLine, endLine).indexOf("^");
            if (brk != -1) {
               endLine = lastLine + brk;
            }
            while (text.charAt(endLine) != ' '
                  && text.charAt(endLine) != '^') {
               endLine--;
            }
         } else if (lastLine + 27 >= lineLen) {
            endLine = lineLen;
         } else {
            while (text.charAt(endLine) != ' '
                  && text.charAt(endLine) != '^') {
               endLine--;
            }
         }
         String line = text.substring(lastLine, endLine);
         brk = font.stringWidth(line);
         if (brk > lineWidth) {
            lineWidth = brk;
         }
         lines.addElement(line);
         // Skips the space or '^' that ended the line. For example, take a 40-character text with
         // a space at 25 and no '^'. The first line is characters 0 to 24; the next starts at 26,
         // and because 26 + 27 >= 40, characters 26 to 39 form the last line.
         lastLine = endLine + 1;
         endLine = lastLine + 27;
         if (endLine > text.length()) {
            endLine = text.length() - 1;
         }
      }
      // Adds 7 pixels of padding. A shorter text shrinks the box evenly from top and bottom: 3
      // lines of 12 pixels (43) in a 100-pixel box move each edge in by 28.
      textHeight = lines.size() * font.getHeight() + 7;
      if (textHeight < this.bottom - this.top) {
         int space = (this.bottom - this.top - textHeight) / 2;
         this.top += space;
         this.bottom -= space;
      }
      // Adds 10 pixels of padding, then shrinks left and right evenly in the same way.
      lineWidth += 10;
      if (lineWidth < this.right - this.left) {
         int space = (this.right - this.left - lineWidth) / 2;
         this.left += space;
         this.right -= space;
      }
      // Recomputed because left and right may have just moved.
      if (textAlign == Graphics.HCENTER) {
         textX = this.left + (this.right - this.left) / 2;
      } else {
         textX = this.left;
      }
   }

   /**
    * Moves the text up only while lineY plus the offset is still below bottom, so it stops once
    * the end is in view. It relies on lineY from the previous paint.
    */
   public final void scrollUp() {
      scrollDir = -1;
      if (scrollOffset + lineY > bottom) {
         scrollOffset += scrollDir * lineHeight;
      }
   }

   /**
    * Moves back toward the start and stops at offset 0.
    */
   public final void scrollDown() {
      scrollDir = 1;
      if (scrollOffset < 0) {
         scrollOffset += scrollDir * lineHeight;
      }
   }

   public final void paint(Graphics g) {
      lineY = top + 6;
      if (!fullWidth) {
         g.setClip(left, top, right - left, bottom - top);
      } else {
         // fullWidth widens the clip to the whole screen width but keeps the box's top and bottom.
         g.setClip(0, top, AscentCanvas.screenWidth, bottom - top);
      }
      if (centered) {
         g.setFont(font);
      }
      g.setColor(255, 255, 255);
      int icon;
      for (int i = 0; i < lines.size(); i++) {
         String txt = lines.elementAt(i).toString();
         // A line with an inline icon written as [<set><index>]
         if (txt.indexOf("[") > -1) {
            // Get the icon number and icon set, i.e. c, i or s
            icon = Integer.parseInt(txt.substring(txt.indexOf("[") + 2,
                  txt.indexOf("]")));
            char iconSet = txt.charAt(txt.indexOf("[") + 1);
            int b = 0;
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            // For example, 'Use [i3] to climb' draws 'Use ', then pickup frame 3 two pixels past
            // that text's width and 7 pixels higher, then ' to climb' 20 pixels further right.
            // Icon lines always start at left + 3 and ignore textAlign.
            g.drawString(txt.substring(0, txt.indexOf("[")),
                  left + 3,
                  scrollOffset + lineY,
                  Graphics.TOP | Graphics.LEFT);
            b = font.substringWidth(txt, 0, txt.indexOf("["));
            b += 2;
            // An unknown set letter draws no image but still leaves the gap.
            switch (iconSet) {
               case 'c':
                  Resources.getInstance().playerFrames[icon].draw(dg,
                        left + b,
                        scrollOffset + lineY - 7,
                        0);
                  break;
               case 'i':
                  Resources.getInstance().pickupFrames[icon].draw(dg,
                        left + b,
                        scrollOffset + lineY - 7,
                        0);
                  break;
               case 's':
                  Resources.getInstance().spriteFrames[icon].draw(dg,
                        left + b,
                        scrollOffset + lineY - 7,
                        0);
                  break;
            }
            g.drawString(txt.substring(txt.indexOf("]") + 1),
                  left + 3 + b + 20,
                  scrollOffset + lineY,
                  Graphics.TOP | Graphics.LEFT);
            // The step uses the Graphics font's height, which is this.font only when centered made
            // paint set it.
            lineY += g.getFont().getHeight();
            // Draw a plain string of text on the screen.
         } else {
            g.drawString(txt, textX + 3, scrollOffset + lineY, textAlign
                  | Graphics.TOP);
            lineY += g.getFont().getHeight();
         }
      }
      // Resets the clip to the full screen for later drawing.
      g.setClip(0, 0, AscentCanvas.screenWidth, AscentCanvas.screenHeight);
   }

   /**
    * Runs until another thread clears running. Once the text has scrolled fully above the box
    * (offset below -textHeight), it starts again just below the box at bottom - top; downward
    * scrolling wraps the other way.
    */
   public final void run() {
      running = true;
      lineHeight = 1;
      while (running) {
         try {
            Thread.sleep(100);
            scrollOffset += scrollDir * lineHeight;
            if (scrollOffset < -textHeight) {
               scrollOffset = (bottom - top);
            } else if (scrollOffset > bottom - top) {
               scrollOffset = (0 - textHeight);
            }
            canvas.repaint();
         } catch (Exception e) {}
      }
      running = false;
   }
}
