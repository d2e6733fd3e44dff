package app.api.remote;

import i.j0;

import l.a0.f_2;
import l.a0.w;
import l.d_2;

public interface RawApi {
    @f_2
    d_2<j0> fetchUrl(@w String url);
}
