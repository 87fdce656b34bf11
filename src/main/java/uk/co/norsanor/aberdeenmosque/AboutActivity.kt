/*
 * Opens the server's "about" page under the toolbar title "About Us".
 */
package uk.co.norsanor.aberdeenmosque

class AboutActivity : ContentPageActivity("About Us", "about")
