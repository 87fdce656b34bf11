/*
 * Opens the server's "timetable" page under the title "Monthly Timetable".
 */
package uk.co.norsanor.aberdeenmosque

class MonthlyTimetableActivity : ContentPageActivity("Monthly Timetable", "timetable")
