/*
 * Opens the server's "allah" page under the title "99 Names of Allah".
 */
package uk.co.norsanor.aberdeenmosque

class AllahActivity : ContentPageActivity("99 Names of Allah", "allah")
