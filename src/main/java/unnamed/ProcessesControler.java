/*
 * Drives an admin client's processes panel: a table of logged-in sessions, a job-queue table, and
 * a log view that takes the queue's place in a card layout. Each Swing component is looked up by
 * name once, when the class loads, and kept in static fields that every command shares. Each
 * command wraps its Session call in MenuUtil.startWait and stopWait, turns the returned Vectors
 * into rows of strings and passes them to SwingUtil.setTableData. Job actions refresh the queue
 * afterwards, and command_refresh_log reads the id and state text that command_refresh_jobs wrote
 * into the queue table, so the queue must be loaded before a log can be opened.
 */
package unnamed;

import ch.tormelia.geoshop.server.IServerJob;
import ch.tormelia.geoshop.server.IServerSession;
import ch.tormelia.geoshop.server.IServerUser;
import ch.tormelia.service.geoshop.admin.AdminSession;

import java.awt.CardLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

import org.swixml.component.JSortTable;

/**
 * This class holds the methods for the menu.
 */
public class ProcessesControler {
// menuitem-contorller /////////////////////////////////////////////////////////

    /** The list that holds the jobs. */
    private static Vector jobs = null;
    /** String to distinguish between state WAITING and String. */
    private static String WAITING = "WAITING";
    /** String to distinguish between state EXECUTING and String. */
    private static String EXECUTING = "EXECUTING";
    /** String to distinguish between state STOPPED and String. */
    private static String STOPPED = "STOPPED";
    /**
     * Label for finished jobs; command_refresh_log compares state cells with these strings, so a
     * FINISHED row never passes its check.
     */
    private static String FINISHED = "FINISHED";
    /** String to distinguish between state UNKNOWN and String. */
    private static String UNKNOWN = "UNKNOWN";
    /** String for the info output. */
    private static String DOUBLEPOINT = ": ";
    /** String for the info output. */
    private static String COMMA = ", ";
    // Swingcomponents
    /** Swingcontorller for the processes_sessionlist. */
    private static JSortTable processes_sessionlist = (JSortTable) MenuUtil.find("processes_sessionlist");
    /** Swingcontorller for the processes_queuelist. */
    private static JSortTable processes_queuelist = (JSortTable) MenuUtil.find("processes_queuelist");
    /** Swingcontorller for the processes_logid. */
    private static JLabel processes_logid = (JLabel) MenuUtil.find("processes_logid");
    /** Swingcontorller for the processes_loglist. */
    private static JTextArea processes_loglist = (JTextArea) MenuUtil.find("processes_loglist");
    /** Swingcontorller for the processes_logtail. */
    private static JCheckBox processes_logtail = (JCheckBox) MenuUtil.find("processes_logtail");
    /** Swingcontorller for the processes_jobpanel. */
    private static JPanel processes_jobpanel = (JPanel) MenuUtil.find("processes_jobpanel");
    /** Swingcontorller for the processes_logpopupmenu. */
    private static JPopupMenu processes_logpopupmenu = (JPopupMenu) MenuUtil.find("processes_logpopupmenu");
    /** The popup-menu's listener on the log-file-area. */
    private static SwingUtil.Listener listener = null;
    // /////////////////////////////////////////////////////////////////////////
    // Init
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Called from MenuControler.initMenu() after appserver login.
     */
    public static void init() {
        // Both table models are emptied so no rows remain from an earlier login, since the static
        // component fields outlive a logout.
        DefaultTableModel dtm = (DefaultTableModel) processes_sessionlist.getModel();
        dtm.setRowCount(0);
        DefaultTableModel dtm2 = (DefaultTableModel) processes_queuelist.getModel();
        dtm2.setRowCount(0);
        processes_logid.setText("");
        processes_loglist.setText("");
        // The tail checkbox starts checked; command_refresh_log passes its state to
        // Session.readJobLog.
        processes_logtail.setSelected(true);
    }

    /**
     * Opens the log of the selected job when the queue table is double-clicked; the other four
     * callbacks do nothing.
     */
    public static class mouseListener implements MouseListener {

        @Override
        public void mouseEntered(MouseEvent en) {
        }

        @Override
        public void mouseReleased(MouseEvent en) {
        }

        @Override
        public void mouseClicked(MouseEvent en) {
        }

        @Override
        public void mousePressed(MouseEvent en) {
            // A click count of 2 marks the second press of a double-click; a single press leaves
            // the table to handle selection as usual.
            if (en.getClickCount() == 2) {
                command_refresh_log(null);
            }
        }

        @Override
        public void mouseExited(MouseEvent en) {
        }

    }

    public static void initMouseListener() {
        // Each call adds a new listener, so repeated calls stack listeners and each of them loads
        // the log on one double-click.
        processes_queuelist.addMouseListener(new mouseListener());
    }

    /**
     * Adds a popup-menu to the log-file-area.
     */
    public static void initPopupMenu() {
        // Removing the previous listener first keeps a single popup listener on the log area,
        // because command_refresh_log calls this every time a log is shown; on the first call
        // listener is null, which AWT ignores.
        processes_loglist.removeMouseListener(listener);
        listener = new SwingUtil.Listener(processes_logpopupmenu, processes_loglist);
        processes_loglist.addMouseListener(listener);
    }

    // /////////////////////////////////////////////////////////////////////////
    // Controler methods
    // /////////////////////////////////////////////////////////////////////////
    /**
     * Takes a miliseconds and converts it to a H:M:S-String.
     * @param time , time in miliseconds
     * @return H:M:S, representation of miliseconds
     */
    private static String hms(long time) {
        // Worked example: 3725400 ms becomes 3725 s, so h=1, the remainder is 125 s, m=2 and s=5,
        // giving "01:02:05". Milliseconds under a full second are dropped, and 100 hours or more
        // print with three or more digits.
        String result = "";
        // seconds
        time = time / 1000;
        // hours
        long h = time / 3600;
        // remove hours from seconds
        time = time % 3600;
        // minutes
        long m = time / 60;
        // seconds
        long s = time % 60;
        // form output
        if (h < 10) {
            result = result + "0";
        }
        result = result + h + ":";
        if (m < 10) {
            result = result + "0";
        }
        result = result + m + ":";
        if (s < 10) {
            result = result + "0";
        }
        result = result + s;
        return result;
    }

    /**
     * Gets the id of the selected sessions.
     * @param int index, index of table
     * @return int, selected id
     */
    private static int getSelectedSession(int index) {
        // Parses the id text that command_refresh_sessions stored in column 0; a non-numeric cell
        // throws NumberFormatException, which the calling command catches.
        return Integer.parseInt(processes_sessionlist.getValueAt(index, 0).toString());
    }

    /**
     * Gets the id of the selected job.
     * @param int index, index of table
     * @return int, selected id
     */
    private static int getSelectedJob(int index) {
        // Parses the id text that command_refresh_jobs stored in column 0; a parse failure
        // propagates to the calling command's catch.
        return Integer.parseInt(processes_queuelist.getValueAt(index, 0).toString());
    }

    /**
     * Refersh sessionlist with logged in session.
     * @param e Swingevent.
     */
    public static void command_refresh_sessions(EventObject e) {
        try {
            MenuUtil.startWait("retrieving sessions");
            Vector sessions = Session.getLoggedInUsers();
            Vector slist = new Vector(sessions.size());
            for (Enumeration en = sessions.elements(); en.hasMoreElements();) {
                IServerSession s = (IServerSession) en.nextElement();
                IServerUser u = s.getUser();
                // Each row holds three cells: session id, user name and session age formatted by
                // hms.
                Vector inslist = new Vector(0);
                inslist.add(String.valueOf(s.getID()));
                inslist.add(u.getName());
                inslist.add(hms(s.getAge()));
                slist.add(inslist);
            }
            SwingUtil.setTableData(processes_sessionlist, slist);
            MenuUtil.stopWait("sessions retrieved");
        } catch (Exception ex) {
            // Any failure, including a session with no user, lands here, and the exception text is
            // appended to the status.
            MenuUtil.stopWait("unable to retrieve sessions " + ex.toString());
        }
    }

    /**
     * Kill selected sessions.
     * @param e Swingevent.
     */
    public static void command_kill_session(EventObject e) {
        // Stays empty unless the caller's own session was among the selected rows; then it is
        // appended to the final status message.
        String stopWaitAdd = "";
        int[] indices = processes_sessionlist.getSelectedRows();
        // With nothing selected, the method returns before startWait, so only the status text
        // changes.
        if (indices.length == 0) {
            MenuUtil.stopWait("no session selected");
            return;
        }
        try {
            MenuUtil.startWait("killing session/s");
            AdminSession s = Session.getActiveSession();
            for (int i = 0; i < indices.length; i++) {
                int id = getSelectedSession(indices[i]);
                // The admin's own session is matched by id and skipped so the connection stays
                // alive; the other selected sessions are still killed.
                if (s.getID() == id) {
                    stopWaitAdd = ", but can't kill your own session";
                } else {
                    Session.killUserSession(id);
                }
            }
            // Reloads the table so killed sessions disappear; the refresh sets its own status,
            // which the next line overwrites.
            command_refresh_sessions(e);
            MenuUtil.stopWait("session/s killed" + stopWaitAdd);
        } catch (Exception ex) {
            // If one kill throws, sessions earlier in the selection are already gone, and the
            // table is not refreshed.
            MenuUtil.stopWait("unable to kill sessions");
        }
    }

    /**
     * Refresh the queue-list shown in the interface.
     * @param e Swing-Event.
     */
    public static void command_refresh_jobs(EventObject e) {
        try {
            MenuUtil.startWait("retrieving job information");
            DefaultTableModel dtm = (DefaultTableModel) processes_queuelist.getModel();
            // The table is cleared before fetching, so a failed fetch leaves it empty.
            dtm.setRowCount(0);
            Vector jobs = Session.getJobs();
            String jstate = "";
            Vector joblist = new Vector(0);
            int countWaiting = 0, countStopped = 0, countExecuting = 0, countFinished = 0;
            for (Enumeration en = jobs.elements(); en.hasMoreElements();) {
                IServerJob j = (IServerJob) en.nextElement();
                // Each job maps to one label and one counter; states outside the four known
                // constants show as UNKNOWN and are counted nowhere, so the four counts can add up
                // to less than the number of rows.
                if (j.getState() == IServerJob.STATE_WAITING) {
                    jstate = WAITING;
                    countWaiting++;
                } else if (j.getState() == IServerJob.STATE_STOPPED) {
                    jstate = STOPPED;
                    countStopped++;
                } else if (j.getState() == IServerJob.STATE_EXECUTING) {
                    jstate = EXECUTING;
                    countExecuting++;
                } else if (j.getState() == IServerJob.STATE_FINISHED) {
                    jstate = FINISHED;
                    countFinished++;
                } else {
                    jstate = UNKNOWN;
                }
                Vector injoblist = new Vector(0);
                injoblist.add(String.valueOf(j.getId()));
                injoblist.add(j.getInfo());
                injoblist.add(jstate);
                joblist.addElement(injoblist);
            }
            SwingUtil.setTableData(processes_queuelist, joblist);
            // Example status: "joblist refreshed (WAITING: 2, STOPPED: 0, EXECUTING: 1, FINISHED:
            // 3)".
            MenuUtil.stopWait("joblist refreshed (" + WAITING + DOUBLEPOINT + countWaiting + COMMA + STOPPED
                    + DOUBLEPOINT + countStopped + COMMA + EXECUTING + DOUBLEPOINT + countExecuting + COMMA + FINISHED
                    + DOUBLEPOINT + countFinished + ")");
        } catch (Exception ex) {
            MenuUtil.stopWait("unable to retrieve job information");
        }
    }

    /**
     * Starts the selected jobs.
     * @param e Swing-Event.
     */
    public static void command_start_job(EventObject e) {
        int[] indices = processes_queuelist.getSelectedRows();
        // With no selection, the method returns without contacting the server.
        if (indices.length == 0) {
            MenuUtil.stopWait("no job selected");
            return;
        }
        try {
            MenuUtil.startWait("starting job/s");
            for (int i = 0; i < indices.length; i++) {
                // Ids come from the table as last refreshed, so each action targets the displayed
                // id even if the job has changed on the server since.
                int id = getSelectedJob(indices[i]);
                // The first failing id ends the loop: earlier jobs are started, later ones are
                // not, and the queue is not refreshed.
                Session.startJob(id);
            }
            // Reloads the queue to show the new states; its own status message is then replaced by
            // the next line.
            command_refresh_jobs(null);
            MenuUtil.stopWait("job/s started");
        } catch (Exception ex) {
            MenuUtil.stopWait("unable to start job/s");
        }
    }

    /**
     * Stops the selected jobs.
     * @param e Swing-Event.
     */
    public static void command_stop_job(EventObject e) {
        int[] indices = processes_queuelist.getSelectedRows();
        if (indices.length == 0) {
            MenuUtil.stopWait("no job selected");
            return;
        }
        try {
            MenuUtil.startWait("stopping job/s");
            for (int i = 0; i < indices.length; i++) {
                int id = getSelectedJob(indices[i]);
                // As with starting, a failure stops the loop part way and skips the refresh.
                Session.stopJob(id);
            }
            command_refresh_jobs(null);
            MenuUtil.stopWait("job/s stopped");
        } catch (Exception ex) {
            MenuUtil.stopWait("unable to stop job/s");
        }
    }

    /**
     * Deletes the selected jobs.
     * @param e Swing-Event.
     */
    public static void command_delete_job(EventObject e) {
        int[] indices = processes_queuelist.getSelectedRows();
        if (indices.length == 0) {
            MenuUtil.stopWait("no job selected");
            return;
        }
        try {
            MenuUtil.startWait("deleting job/s");
            for (int i = 0; i < indices.length; i++) {
                int id = getSelectedJob(indices[i]);
                // Deleted jobs vanish from the queue only after the refresh on the next line.
                Session.deleteJob(id);
            }
            command_refresh_jobs(null);
            MenuUtil.stopWait("job/s deleted");
        } catch (Exception ex) {
            MenuUtil.stopWait("unable to delete job/s");
        }
    }

    /**
     * Refresh the single_log-list shown in the interface.
     * @param e Swing-Event.
     */
    public static void command_refresh_log(EventObject e) {
        // Only one job's log is shown; with several rows selected, getSelectedRow gives the lowest
        // selected index.
        int selRow = processes_queuelist.getSelectedRow();
        if (selRow == -1) {
            MenuUtil.stopWait("please select a job to view log information");
            return;
        }
        // This parse runs outside the try block, so a non-numeric id cell throws out of the method
        // instead of setting a status.
        int jobId = Integer.parseInt(processes_queuelist.getValueAt(selRow, 0).toString());

        // Column 2 holds the label written by command_refresh_jobs; only EXECUTING and STOPPED
        // rows get past this check.
        if (!(processes_queuelist.getValueAt(selRow, 2).toString()).equals(EXECUTING)
                && !(processes_queuelist.getValueAt(selRow, 2).toString()).equals(STOPPED)) {
            MenuUtil.stopWait("you can only show logs for stopped and executing jobs");
            return;
        }

        try {
            MenuUtil.startWait("retrieving log information for job: " + jobId);
            // The id label is set before reading, so if the read fails the id stays shown above an
            // empty log.
            processes_logid.setText(Integer.toString(jobId));
            processes_loglist.setText("");
            Vector log = Session.readJobLog(jobId, processes_logtail.isSelected());
            for (Enumeration en = log.elements(); en.hasMoreElements();) {
                String line = (String) en.nextElement();
                processes_loglist.append(line);
                // A newline goes only between lines, so the text does not end with an empty line.
                if (en.hasMoreElements()) {
                    processes_loglist.append("\n");
                }
            }
            // Switching the card to "processes_log" hides the queue table until command_close_log
            // shows "processes_jobs" again.
            CardLayout cl = (CardLayout) (processes_jobpanel.getLayout());
            cl.show(processes_jobpanel, "processes_log");
            processes_jobpanel.validate();
            // Attaches the copy popup to the log area each time a log is shown; initPopupMenu
            // removes the previous listener first.
            initPopupMenu();
            MenuUtil.stopWait("log information for job: " + jobId + " retrieved");
        } catch (Exception ex) {
            MenuUtil.stopWait("unable to retrieve log information");
        }
    }

    /**
     * Closes the single_log-view of a selected job.
     * @param e Swing-Event.
     */
    public static void command_close_log(EventObject e) {
        try {
            MenuUtil.startWait("closing singlelog-view");
            CardLayout cl = (CardLayout) (processes_jobpanel.getLayout());
            cl.show(processes_jobpanel, "processes_jobs");
            processes_jobpanel.validate();
            // Clearing the text and id means a later log view never starts with stale content.
            processes_loglist.setText("");
            processes_logid.setText("");
            MenuUtil.stopWait("singlelog-view closed");
        } catch (Exception ex) {
            MenuUtil.stopWait("unable to close singlelog-view");
        }
    }

    /**
     * Marked String is copied to clipboard for further use from user.
     * @param e Swing-Event.
     */
    public static void command_copyto_clipboard(EventObject e) {
        // Copying is delegated to SwingUtil, which works on the log area's current selection.
        SwingUtil.copySelectionListToClipboard(processes_loglist);
    }

}
