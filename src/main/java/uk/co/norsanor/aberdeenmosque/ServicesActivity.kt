/*
 * Opens the server's "services" page under the toolbar title "Services".
 */
package uk.co.norsanor.aberdeenmosque

class ServicesActivity : ContentPageActivity("Services", "services")
