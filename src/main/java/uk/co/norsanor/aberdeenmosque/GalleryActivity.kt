/*
 * Opens the server's "gallery" page under the toolbar title "Gallery".
 */
package uk.co.norsanor.aberdeenmosque

class GalleryActivity : ContentPageActivity("Gallery", "gallery")
