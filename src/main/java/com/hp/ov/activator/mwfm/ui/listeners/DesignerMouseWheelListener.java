package com.hp.ov.activator.mwfm.ui.listeners;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

/* 
 * DesignerMouseWheelListener - Handles when "mouse wheel" is used.
 */

public class DesignerMouseWheelListener implements MouseWheelListener {
  
  /**
   * Scrolls vertically by 30 pixels per wheel event, whatever the rotation amount, and keeps the
   * view within the content.
   */
  public void mouseWheelMoved(MouseWheelEvent me) {
     int scrollValue = 30;

     Object source = me.getSource();

     if (source instanceof JScrollPane) {
       JScrollPane scrollpane = (JScrollPane)source;
       JViewport viewport = scrollpane.getViewport();
       Point p = viewport.getViewPosition();
       Rectangle r = viewport.getViewRect();
       Dimension d = viewport.getViewSize();
       int currViewPosY = p.y;
       
       if (me.getPreciseWheelRotation() < 0){
         // Within 30 pixels of the top the view snaps to 0 rather than going negative. At 0
         // nothing changes.
         if ((p.y < scrollValue) && (p.y != 0))  {
           viewport.setViewPosition(new Point(p.x, 0));
         } else if (p.y >= scrollValue) {
           viewport.setViewPosition(new Point(p.x, p.y - scrollValue));
         }
       }
       else if (me.getPreciseWheelRotation() > 0) {
         if ((p.y + scrollValue + r.height) < d.height) {
           viewport.setViewPosition(new Point(p.x, p.y + scrollValue));           
         } else {
           // Near the end the view's bottom edge is aligned with the content's (view height 500,
           // content 800 gives y=300); content shorter than the view stays at the top.
           viewport.setViewPosition(new Point(p.x, Math.max(0, d.height-r.height)));         
         }
       }
       
       // The viewport is set again only when the position actually changed.
       if (currViewPosY !=  viewport.getViewPosition().y) {              
         scrollpane.setViewport(viewport);
       }
     }
    }
}
