/*
 * Opens the server's "contact" page under the title "Contact Us".
 */
package uk.co.norsanor.aberdeenmosque

class ContactActivity : ContentPageActivity("Contact Us", "contact")
