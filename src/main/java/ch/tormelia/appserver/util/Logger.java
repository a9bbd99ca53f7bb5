package ch.tormelia.appserver.util;

import java.util.Vector;

public interface Logger {


      /**
       * Setzt den Modulnamen
       */
      public void setModule(String module);
      /**
       * Returniert den Modulnamen
       */
      public String getModule();

      /**
       * Setzt das Nesting-Level
       */
      public void setNestLevel(int level);
      /**
       * Returniert das Nesting-Level
       */
      public int getNestLevel();
      /**
       * Erhöht das Nesting-Level
       */
      public void incNestLevel();
      /**
       * Reduziert das Nesting-Level
       */
      public void decNestLevel();
      /**
       * Löscht den Inhalt des Logs
       */
      public void clear();

      /**
       * Fügt einen Eintrag im Log hinzu
       */
      public void debug(String message);

      /**
       * Fügt einen Eintrag im Log hinzu
       */
      public void message(String message);

      /**
       * Fügt einen Eintrag im Log hinzu
       */
      public void warning(String message);

      /**
       * Fügt einen Eintrag im Log hinzu
       */
      public void error(String message);

      /**
       * Fügt einen Eintrag im Log hinzu
       */
      public void error(String message, Exception e);

      /**
       * Fügt einen Eintrag im Log hinzu
       */
      public void syserr(String message);

      /**
       * Fügt einen Eintrag im Log hinzu
       */
      public void syserr(String message, String stackTrace);

      /**
       * Fügt einen Eintrag im Log hinzu
       */
      public void syserr(String message, Exception e);

      /**
       * Fügt einen Eintrag im Log hinzu
       */
      public void syserr(String message, String description, Exception e);

      /**
       * Fügt einen Eintrag im Log hinzu
       */
      public void security(String message);

      /**
       * Returniert das Log
       */
      public java.util.Vector getLogTail();


} // Logger
