/*
 * Runs on each tick of ActivityTest's PeriodicTask. It adds the tick period to the ticket's
 * elapsed time and shows the remaining seconds. It stops the timer once the ticket is no longer in
 * progress. On timeout it finishes the ticket and shows the time-expired dialog.
 */
package by.dratalix.tasks.test.activity;

import by.dratalix.tasks.test.ExamSession;
import by.dratalix.tasks.test.TestApplication;

class TimerTickTask implements Runnable {
	
	final ActivityTest test;
	
	TimerTickTask(ActivityTest test) {
		this.test = test;
	}
	
    @Override
    public void run() {
    	
    	// Increase counter
    	 ActivityTest.mTicket.mTimeElapsed += ActivityTest.timerInterval;
    	 int time = Math.round((ActivityTest.mTicket.mExamTime - ActivityTest.mTicket.mTimeElapsed) / 1000);
         test.mTime.setText(TestApplication.getTimeFromInt(time));
         
         // Stop test synchronously
         if (test.mTimer != null && ActivityTest.mTicket.mStatus != ExamSession.STATUS_PROCESS) test.mTimer.stop();

         // Detect test timeout
         if (time <= 0) {
        	 
        	 // Finish
        	 test.finishTicket();
             // Clamps the elapsed time to the limit so that updateQuestion's
             // elapsed-versus-exam-time check sees the time as used up.
             ActivityTest.mTicket.mTimeElapsed = ActivityTest.mTicket.mExamTime;
             
             // Display dialog
             if (test.mCancelDialog != -1) {
            	 // Closes an open leave-test dialog first, because onPrepareDialog stores its id
            	 // and ExitNegativeListener resets it to -1.
            	 test.dismissDialog(test.mCancelDialog);
             }
             test.showDialog(2);
         }
    }
}
