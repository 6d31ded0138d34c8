// Stand-in for the keyboard-visibility library's listener (net.a.a.a.c): told when the soft
// keyboard opens (true) or closes (false).
package net.a.a.a;

public interface c {
  void a(boolean isVisible);
}
