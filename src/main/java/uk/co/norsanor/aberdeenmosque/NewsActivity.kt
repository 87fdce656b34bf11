/*
 * Opens the server's "news" page under the toolbar title "News".
 */
package uk.co.norsanor.aberdeenmosque

class NewsActivity : ContentPageActivity("News", "news")
