package cn.lm.sdk.ui.fragment;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import cn.lm.sdk.Sandbox;
import stub.PlatformServer;

/** The presenter's checks stop a request before it is sent and tell the page why. */
@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {

    @Test
    public void inputIsCheckedBeforeAsking() throws Exception {
        Sandbox.reset();
        Sandbox.initialisedActivity();
        int before = PlatformServer.get().requests.size();
        List<String> shown = new ArrayList<>();
        LoginContract.View view = (LoginContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LoginContract.View.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showToast")) shown.add((String) args[0]);
                    return method.getReturnType() == boolean.class ? false : null;
                });
        LoginPresenter presenter = new LoginPresenter(view);
        presenter.login(0, "", "secret12");
        presenter.login(0, "player", "12345");
        presenter.accoutRegister(1, 0, "player", "", true);
        presenter.getCode(1, "1380000000");
        presenter.phoneLogin(2, "23800000000", "123456");
        presenter.phoneLogin(2, "13800000000", "");
        presenter.phoneRegister(3, "13800000000", "123456", true);
        presenter.accountRealNameRegister(4, "player", "secret12", "", "110101199001011234", true);
        presenter.accountRealNameRegister(4, "player", "secret12", "张三", "11010119900101123", true);
        assertEquals("[请输入账号, 请输入至少6位的密码, 请输入至少6位的密码, 请输入正确的手机号, 请输入正确的手机号, 请输入验证码, "
                + "请先获取验证码, 请输入真实姓名, 请输入正确的身份证号]", shown.toString());
        assertEquals(before, PlatformServer.get().requests.size());
    }
}
