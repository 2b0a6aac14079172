package com.valvirex.alfawzan.utils;

public class PlayerUtil {

        /**
         * Function to convert milliseconds time to Timer Format
         * Hours:Minutes:Seconds
         */
        public String milliSecondsToTimer(long milliseconds){
            String finalTimerString = "";
            String secondsString = "";

            // Convert total duration into time
            int hours = (int)( milliseconds / (1000*60*60));
            int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
            int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
            // Add hours if there
            if(hours > 0){
                    finalTimerString = hours + ":";
            }

            // Prepending 0 to seconds if it is one digit
            if(seconds < 10){
                    secondsString = "0" + seconds;
            }else{
                    secondsString = "" + seconds;
            }

            // Seconds get zero padded, and so do minutes after hours. 3725000 ms gives "1:02:05"
            // and 65000 ms gives "1:05".
            finalTimerString = finalTimerString + (hours > 0 && minutes < 10 ? "0" : "") + minutes + ":" + secondsString;

          // return timer string
            return finalTimerString;
        }

        /**
         * Function to get Progress percentage
         * @param currentDuration
         * @param totalDuration
         * */
        public int getProgressPercentage(long currentDuration, long totalDuration){
            Double percentage = (double) 0;

            // Both values are cut to whole seconds before dividing. So 1500 ms of 3000 ms counts
            // as 1 of 3 and gives 33.
            long currentSeconds = (int) (currentDuration / 1000);
            long totalSeconds = (int) (totalDuration / 1000);

            // calculating percentage
            percentage =(((double)currentSeconds)/totalSeconds)*100;

            // return percentage
            return percentage.intValue();
        }

        /**
         * Function to change progress to timer
         * @param progress -
         * @param totalDuration
         * returns current duration in milliseconds
         * */
        public int progressToTimer(int progress, int totalDuration) {
            // Total is cut to whole seconds first, so the result is always a multiple of 1000. For
            // example, 50 percent of 125500 ms gives 62000.
            totalDuration = totalDuration / 1000;
            int currentDuration = (int) ((((double)progress) / 100) * totalDuration);

            // return current duration in milliseconds
            return currentDuration * 1000;
        }
}
