package cn.com.brivonia.chongqing.callback;

/**
 * 选择车型的接口
 */
public interface LicenceCheckInterface {
    /**
     * 通过licenceid，获取科目的不同
     *
     * @param licence_id
     */
    public void checkLicenceId(int licence_id);

}
