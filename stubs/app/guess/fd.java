// Stand-in of NewbieGuide's OnGuideChangedListener under its obfuscated name (the guide library is
// not served here): a = onShowed, b = onRemoved.
package app.guess;

public interface fd {

    void a(ex controller);

    void b(ex controller);
}
