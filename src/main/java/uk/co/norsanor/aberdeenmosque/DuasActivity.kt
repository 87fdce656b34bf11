/*
 * Opens the server's "duas" page under the toolbar title "Duas".
 */
package uk.co.norsanor.aberdeenmosque

class DuasActivity : ContentPageActivity("Duas", "duas")
