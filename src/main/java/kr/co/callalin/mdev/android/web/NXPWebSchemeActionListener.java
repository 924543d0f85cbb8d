/*
 * Callback for a URL scheme registered on a web page; it receives the matched scheme and its data.
 */
package kr.co.callalin.mdev.android.web;

public interface NXPWebSchemeActionListener {
    void actionPerformed(String scheme, String data);
}
