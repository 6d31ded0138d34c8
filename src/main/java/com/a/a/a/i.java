package com.a.a.a;

import com.a.a.l;
import com.a.a.n;

import java.io.UnsupportedEncodingException;

public class i
  extends l<String> {
  private final n.b<String> listener;
  
  public i(int method, String url, n.b<String> listener, n.a errorListener) {
    super(method, url, errorListener);
    this.listener = listener;
  }
  
  @Override
  protected void b(String response) {
    c(response);
  }
  
  protected void c(String response) {
    this.listener.a(response);
  }
  
  @Override
  protected n<String> a(com.a.a.j response) {
    String parsed;
    try {
      parsed = new String(response.b, e.a(response.c));
    } catch (UnsupportedEncodingException ex) {
      // Fall back to the platform charset when the declared one is unknown
      parsed = new String(response.b);
    }
    return n.a(parsed, e.a(response));
  }
}
