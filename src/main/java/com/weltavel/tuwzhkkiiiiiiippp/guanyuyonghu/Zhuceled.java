/*
 * Drives a registration screen. Each of the five text fields gets a watcher that re-checks the
 * text on every edit and stores the outcome in a boolean flag, and the submit button only goes on
 * when all five flags are true. The send-code button sends the phone number with a GET request and
 * starts a Timer. Each tick of that Timer is posted to a main-thread Handler, which counts a
 * 60-second cooldown down on the button. Submitting compares the two passwords, shows a progress
 * dialog and posts the form as JSON. On success the tokens and the decrypted user record go into
 * the application's user object and shared preferences before the screen finishes.
 */
package com.weltavel.tuwzhkkiiiiiiippp.guanyuyonghu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.weltavel.tuwzhkkiiiiiiippp.Quanjubianli;
import com.weltavel.tuwzhkkiiiiiiippp.R;
import com.weltavel.tuwzhkkiiiiiiippp.utils.Jiajiemi;
import com.weltavel.tuwzhkkiiiiiiippp.utils.Zhucelei;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Zhuceled extends AppCompatActivity {
	//注册按钮
	private Button submitButton;
	//用户输入名
	private EditText usernameInput;
	//手机号
	private EditText phoneInput;
	//验证码
	private EditText codeInput;
	//密码
	private EditText passwordInput;
	//再次输入密码
	private EditText confirmPasswordInput;

	//输入错误示例文字
	private TextView errorText;

	//发送验证码按钮
	private TextView sendCodeButton;

	//计时器
	private Timer countdownTimer;

	//计时任务
	private TimerTask countdownTask;

	//初始计时秒数
	private int countdownSeconds=60;

	//输入不对的图标
	private ImageView usernameErrorIcon,
			phoneErrorIcon,codeErrorIcon,
			passwordErrorIcon,confirmPasswordErrorIcon;

	//上下文
	private Context context=this;

	//上面各种输入是否合规
	private boolean usernameValid=false;
	/**
	 * Each flag is written only by its own field's watcher and starts false, so a field the user
	 * never edits keeps submission blocked.
	 */
	private boolean phoneValid=false;
	private boolean codeValid=false;
	private boolean passwordValid =false;
	private boolean confirmPasswordValid =false;


	/**
	 * Used only in postRegistration, together with decryptKey, to decrypt the fanhuixinxi field of
	 * a successful registration reply.
	 */
	private Jiajiemi cryptoHelper=new Jiajiemi();

	private String decryptKey="YOUR_DECRYPT_KEY";

	/**
	 * Assigned in register only after the two passwords match, then dismissed by whichever
	 * registration callback runs.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//修改系统状态栏颜色
		Window window=this.getWindow();
		window.setStatusBarColor(this.getResources().getColor(R.color.ucrop_color_toolbar));  //status bar
		// setupAppBar and setshitu look views up by id, so both must run after the layout is
		// inflated here.
		setContentView(R.layout.zhuce_yonhu);

		//设置标题
		setupAppBar();
		//其它实现
		setshitu();
	}
	//菜单项选择事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//返回箭头
		if(item.getItemId()==android.R.id.home )
		{
			// The navigation icon set in setupAppBar reports its clicks under android.R.id.home,
			// so tapping it leaves the screen like the back key.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	//创建选项菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Nothing is inflated, so the toolbar shows no menu items, only the navigation icon.
		return true;
	}
	//设置自定义标题栏
	private  void setupAppBar()
	{
		Toolbar toolbar=findViewById(R.id.toolbaraa);

		TextView titleTextView=toolbar.findViewById(R.id.toolbar_titleaa);
		titleTextView.setText("用户注册");
		//返回箭头
		toolbar.setNavigationIcon(R.drawable.ucrop_ic_cross);
		// The toolbar becomes the action bar with its built-in title hidden, so only the custom
		// title view's text shows.
		setSupportActionBar(toolbar);
		ActionBar actionbar=getSupportActionBar();
		if(actionbar!=null)
			actionbar.setDisplayShowTitleEnabled(false);
	}
	/**
	 * Binds every view, then wires both buttons and the watchers; the listeners read the fields
	 * assigned here, so this must run once, after setContentView.
	 */
	public void setshitu()
	{
		submitButton=findViewById(R.id.zhuceanniu);
		usernameInput=findViewById(R.id.userming);
		phoneInput=findViewById(R.id.shoujihaomd);
		codeInput=findViewById(R.id.yanzhmmm);
		passwordInput=findViewById(R.id.mimayi);
		confirmPasswordInput=findViewById(R.id.quemima);
		sendCodeButton=findViewById(R.id.huoquyaz);
		errorText=findViewById(R.id.cuowushu);
		usernameErrorIcon=findViewById(R.id.tuxian1);
		phoneErrorIcon=findViewById(R.id.tuxian2);
		codeErrorIcon=findViewById(R.id.tuxian3);
		passwordErrorIcon=findViewById(R.id.tuxian4);
		confirmPasswordErrorIcon=findViewById(R.id.tuxian5);

		//注册按钮监听
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果输入合格
				if(usernameValid&&phoneValid&&codeValid
						&&passwordValid&&confirmPasswordValid)
				{
					//执行注册
					register();
				}
				else
				{
					// The flags hold each field's last check, so this message appears while any
					// field is invalid or has never been edited.
					errorText.setText("上面输入有误");
				}

			}
		});
		//验证码接受按钮
		sendCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//首先手机号码检验。
				String phoneNumber=phoneInput.getText().toString().trim();
				// Relies on the flag set by the phone watcher rather than re-checking phoneNumber,
				// so the watcher must already have seen the current text.
				if(!phoneValid)
				{
					Toast.makeText(context,"手机号输入不正确",
							Toast.LENGTH_SHORT).show();
					return;
				}
				//请求验证码
				sendSmsCode(phoneNumber);
				//设置计时，更新时间图
				sendCodeButton.setBackgroundColor(getResources().getColor(R.color.bbbddee));
				// Keeping the button disabled blocks a second code request until the Handler
				// re-enables it when the countdown ends.
				sendCodeButton.setEnabled(false);

				//启动计时：使用Timer和TimerTask来实现
				//非首次，取消之
				if(countdownTimer!=null)
				{
					countdownTimer.cancel();
				}
				else
				{
					countdownTimer=new Timer();
				}
				// The task runs on the Timer's own thread, so it only posts a what=1 message and
				// leaves all view changes to the Handler on the main thread.
				countdownTask=new TimerTask() {
					@Override
					public void run() {
						Message message=new Message();
						message.what=1;//传递heandler的消息
						countdownHandler.sendMessage(message);
					}
				};
				// Delay 0 and period 1000 ms: the first tick comes at once and shows 59, and the
				// 60th tick, about 59 seconds later, brings the count to 0.
				countdownTimer.schedule(countdownTask, 0, 1000);



			}
		});

		//设置输入的监听,分别判断是否合理输入，任何一个不合理不允许提交注册。
		watchInputs();

	}
	//发送注册验证短信
	public  void sendSmsCode(String phoneNumber)
	{
		OkHttpClient okHttpClient=new OkHttpClient();
		Request get=new Request.Builder()
				.get().url(Quanjubianli.getFuwuqi()+"/fasonshojym?shojht="+phoneNumber+"&"
						+ "cccvb=zhuc")
				.build();
		//异步请求
		okHttpClient.newCall(get).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				tishi("网络存在问题");
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if(response.code()==200)
				{
						// The body is read as a bare integer; a code other than 18, 9 or 3 matches
						// no case, and the user gets no message.
						String line=response.body().string();
						//服务器返回的状态码
						switch(Integer.valueOf(line))
						{
							case 18:
								//发送成功
								tishi("请查收短信验证码");
								break;
							case 9:
								tishi("号码已被注册过，请换别的号码");
								break;
							case 3:
								tishi("一天之内已超过3次");
								break;
						}
				}
				else
				{
					// The body is not read on this path, so it is closed here to release the
					// connection.
					response.close();
					tishi("未能发送");
				}
			}
		});
	}
	//网络回调的线程没有消息循环：提示交给主线程显示，回调线程直接返回
	private void tishi(final String text)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context,text,Toast.LENGTH_SHORT).show();
			}
		});
	}
	//计时进行更新text的heandler
	private Handler countdownHandler=new Handler()
	{
		// This Handler is created while the activity is constructed on the main thread, so it is
		// tied to the main looper and may update views.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1)
			{
				countdownSeconds--;

				sendCodeButton.setText(countdownSeconds+"秒后可重发");

				// At zero the task and timer are cancelled and the reference is cleared, so the
				// next click creates a fresh Timer; the count goes back to 60 for that run.
				if(countdownSeconds==0)
				{
					//取消计时
					countdownTask.cancel();
					countdownTimer.cancel();
					countdownTimer=null;
					sendCodeButton.setBackgroundColor(getResources()
							.getColor(R.color.iiujd));
					sendCodeButton.setText("点击获取验证码");
					countdownSeconds=60;
					sendCodeButton.setEnabled(true);

				}
			}

		}
	};

//判断输入是否合规
public boolean checkPhone(String phone) {
	//手机号码长度为11位
	return phone.length() == 11;
}
	//设置输入框的监听,分别判断是否合理输入
	//任何一个不合理不允许提交注册。
	public  void watchInputs()
	{
		//用户名
		usernameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// Length is checked before the pattern so that the message names the exact
				// problem: "ab" reports too short, while "abcd_" passes both length checks and
				// fails only the pattern.
				String input=s.toString();
				//正则表达式,用户名只允许小大写、数字组成
				boolean isMatched = input.matches("[0-9a-zA-Z]{4,12}");

				// 检查字符串长度
				if (input.length() < 4) {
					errorText.setText("用户名输入字数不能少于4个");
					usernameErrorIcon.setVisibility(View.VISIBLE);
					usernameValid = false;
				} else if (input.length() > 12) {
					errorText.setText("用户名输入字数不能多于12个");
					usernameErrorIcon.setVisibility(View.VISIBLE);
					usernameValid = false;
				} else if (!isMatched) {
					errorText.setText("用户名只能是由大小写字母，数字组成");
					usernameErrorIcon.setVisibility(View.VISIBLE);
					usernameValid = false;
				} else {
					errorText.setText("");
					usernameErrorIcon.setVisibility(View.GONE);
					usernameValid = true;
				}

			}
		});
		//手机号
		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// checkPhone looks only at length, so any 11-character text passes this branch.
				if (s == null) {
					errorText.setText("手机号输入不能为空");
					phoneErrorIcon.setVisibility(View.VISIBLE);
					phoneValid = false;
				} else if (checkPhone(s.toString())) {
					errorText.setText("");
					phoneErrorIcon.setVisibility(View.GONE);
					phoneValid = true;
				} else {
					errorText.setText("手机号输入不正确");
					phoneErrorIcon.setVisibility(View.VISIBLE);
					phoneValid = false;
				}
			}
		});
		//验证码
		codeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String input=s.toString();
				if (s == null) {
					errorText.setText("验证码输入不能为空");
					codeErrorIcon.setVisibility(View.VISIBLE);
					codeValid = false;
				} else if (input.length() != 5) {
					// Exactly five characters are accepted; their content is not checked.
					errorText.setText("验证码输入字数不等于5");
					codeErrorIcon.setVisibility(View.VISIBLE);
					codeValid = false;
				} else {
					errorText.setText("");
					codeErrorIcon.setVisibility(View.GONE);
					codeValid = true;
				}

			}
		});
		//密码
		passwordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String input = s.toString();
				// 正则表达式，密码由大小写字母和数字组成，长度在8到12之间，至少有一个数字、一个大写字母和一个小写字母。
				boolean isMatched = input.matches("[0-9a-zA-Z]{8,12}");
				// The three find() checks add the mix rule that the pattern alone lacks. For
				// example, "abcdefgh1" matches the pattern but has no uppercase letter, so it
				// falls into the format branch.
				boolean containsDigit = Pattern.compile("\\d").matcher(input).find();
				boolean containsUpperCase = Pattern.compile("[A-Z]").matcher(input).find();
				boolean containsLowerCase = Pattern.compile("[a-z]").matcher(input).find();
				// 检查密码输入是否为空、长度不足8、长度超过12，或者不符合格式要求
				if (s == null) {
					errorText.setText("密码输入不能为空");
					passwordErrorIcon.setVisibility(View.VISIBLE);
					passwordValid = false;
				} else if (input.length() < 8) {
					errorText.setText("密码输入字数不能少于8个");
					passwordErrorIcon.setVisibility(View.VISIBLE);
					passwordValid = false;
				} else if (input.length() > 12) {
					errorText.setText("密码输入字数不能大于12个");
					passwordErrorIcon.setVisibility(View.VISIBLE);
					passwordValid = false;
				} else if (!isMatched || !containsDigit || !containsUpperCase || !containsLowerCase) {
					errorText.setText("密码输入不正确。密码由大小字母和数字组成，需要8至12个，至少一个大写字母");
					passwordErrorIcon.setVisibility(View.VISIBLE);
					passwordValid = false;
				} else {
					errorText.setText("");
					passwordErrorIcon.setVisibility(View.GONE);
					passwordValid = true;
				}

			}
		});
		//确认密码
		confirmPasswordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String input = s.toString();
				// 正则表达式，长度在8到12之间的单词字符，至少有一个数字、一个大写字母和一个小写字母。
				boolean isMatched = input.matches("\\w{8,12}");
				boolean containsDigit = Pattern.compile("\\d").matcher(input).find();
				boolean containsUpperCase = Pattern.compile("[A-Z]").matcher(input).find();
				boolean containsLowerCase = Pattern.compile("[a-z]").matcher(input).find();

				// 检查密码输入是否为空、长度不足8、长度超过12，或者不符合格式要求
				if (s == null) {
					errorText.setText("再次输入密码输入不能为空");
					confirmPasswordErrorIcon.setVisibility(View.VISIBLE);
					confirmPasswordValid = false;
				} else if (input.length() < 8) {
					errorText.setText("再次输入密码输入字数不能少于8个");
					confirmPasswordErrorIcon.setVisibility(View.VISIBLE);
					confirmPasswordValid = false;
				} else if (input.length() > 12) {
					errorText.setText("再次输入密码输入字数不能大于12个");
					confirmPasswordErrorIcon.setVisibility(View.VISIBLE);
					confirmPasswordValid = false;
				} else if (!isMatched || !containsDigit || !containsUpperCase || !containsLowerCase) {
					errorText.setText("密码输入不正确。密码由大小字母和数字组成，需要8至12个，至少一个大写字母");
					confirmPasswordErrorIcon.setVisibility(View.VISIBLE);
					confirmPasswordValid = false;
				} else {
					errorText.setText("");
					confirmPasswordErrorIcon.setVisibility(View.GONE);
					confirmPasswordValid = true;
				}

			}
		});

	}
	//执行注册向服务器请求
	public  void register()
	{
		// Values are trimmed here, while the watchers checked the untrimmed text.
		String usernameString=usernameInput.getText().toString().trim();
		String phoneString=phoneInput.getText().toString().trim();
		String codeString=codeInput.getText().toString().trim();
		String passString=passwordInput.getText().toString().trim();
		String passString2=confirmPasswordInput.getText().toString().trim();

		// The watchers check each password on its own, so the two are compared only here, at
		// submit time.
		if(!(passString.equals(passString2)))
		{
			errorText.setText("密码与再次输入密码不相同，请重新输入");
			Toast.makeText(context,"密码与再次输入密码不相同，请重新输入",Toast.LENGTH_SHORT).show();
			return;
		}

		// 显示进度对话框
		progressDialog = ProgressDialog.show(this, null, "正在加载中", true, true);

		Zhucelei registerRequest=new Zhucelei();
		registerRequest.setYonghum(usernameString);
		registerRequest.setMmiima(passString);
		registerRequest.setYanzhengma(codeString);
		registerRequest.setShoujihao(phoneString);
		// This form has no city or email fields, so both are filled with the fixed value y.
		registerRequest.setChengshi("y");
		registerRequest.setYouxiang("y");

		//发送这个注册信息给服务器,不管成功不成功，停止progress
		postRegistration(registerRequest);
	}

	//注册成功后将token保存到本地
	public  void saveTokens(String access_token,String refresh_token)
	{
		SharedPreferences sharedPreferences=getSharedPreferences(
				"pandunsf",MODE_PRIVATE);

		//添加键值库
		SharedPreferences.Editor editor=sharedPreferences.edit();
		// The access and refresh tokens are stored under yaoshid and shuaxint. The millisecond
		// save time lets later code compare token age against the current time, and commit writes
		// synchronously on the calling network thread.
		editor.putString("yaoshid",access_token);
		editor.putString("shuaxint",refresh_token);
		editor.putLong("cunrushijian",System.currentTimeMillis());//用来判断token过期
		editor.commit();

	}
	//将服务器返回的用户信息和token存入全局用户对象
	public  void saveUserInfo(String access_token,String fanhuixinxi)
	{
		Gson gson=new Gson();
		//将传入过来的信息json变为实体类，方便处理
		Yonghuxinxil received=gson.fromJson(fanhuixinxi,Yonghuxinxil.class);

		//一个全局变量，存储整个程序里最新的用户信息
		Quanjubianli quanjubianli=(Quanjubianli) this.getApplication();
		//获取到全局变量里存在的用户信息表实例
		Yonghuxinxil currentUser= quanjubianli.getUserInfo();

		// Values are copied onto the existing shared instance rather than replacing it, so every
		// holder of that object sees them. The token comes from the argument, and Weizhishiyong3
		// gets the fixed value ppp instead of the received one.
		currentUser.setYonghum(received.getYonghum());
		currentUser.setShoujihao(received.getShoujihao());
		currentUser.setChengshi(received.getChengshi());
		currentUser.setKeyongcishu(received.getKeyongcishu());
		currentUser.setDaoqishijian(received.getDaoqishijian());
		currentUser.setShiytoken(access_token);
		currentUser.setWeizhishiyong1(received.getWeizhishiyong1());
		currentUser.setWeizhishiyong2(received.getWeizhishiyong2());
		currentUser.setWeizhishiyong3("ppp");
		currentUser.setWeizhishiyong4(received.getWeizhishiyong4());
		currentUser.setWeizhishiyong5(received.getWeizhishiyong5());
		currentUser.setWeizhishiyong6(received.getWeizhishiyong6());
		currentUser.setWeizhishiyong7(received.getWeizhishiyong7());
	}
	//发送注册信息给服务器
	public void postRegistration(Zhucelei registerRequest) {
		Gson gson = new Gson();
		MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
		OkHttpClient okHttpClient = new OkHttpClient();

		// Gson turns the Zhucelei object's fields into the JSON request body.
		RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(registerRequest));

		Request post = new Request.Builder()
				.url(Quanjubianli.getFuwuqi()+"/yohuzhce")
				.post(requestBody)
				.build();

		okHttpClient.newCall(post).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				//停止progressDialog
				progressDialog.dismiss();

				tishi("网络存在问题");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				//停止progressDialog
				progressDialog.dismiss();

				if(response.code() == 200) {
					String xinxi = response.body().string();
					// The short bodies 11, 9 and 4 are error codes; any other body is treated as a
					// possible success.
					switch (xinxi) {
						case "11":
							tishi("手机号已经被注册过");
							break;
						case "9":
							tishi("短信验证码不正确");
							break;
						case "4":
							tishi("用户名已经被注册过");
							break;
						default:
							// Success also needs the bbdus response header to equal iikud;
							// otherwise this branch does nothing, and the user sees no message.
							if ("iikud".equals(response.header("bbdus"))) {
								try {
									// 返回的是JSON字符串
									JSONObject jsonResponse = new JSONObject(xinxi);

									// 提取数据
									String accessToken = jsonResponse.getString("access_token");
									String refreshToken = jsonResponse.getString("refresh_token");
									String encryptedData = jsonResponse.getString("fanhuixinxi");//服务器加密过的，需要解密为json
									// fanhuixinxi arrives encrypted and must be decrypted to JSON
									// before Gson can read it in saveUserInfo.
									String decryptedData = cryptoHelper.decrypt(encryptedData, decryptKey);

									// 存储个人信息到内存中去
									saveUserInfo(accessToken, decryptedData);
									//存储tokens到保存本地
									saveTokens(accessToken, refreshToken);
									//注册成功结束界面
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											//关闭加载中
											progressDialog.dismiss();
											setResult(265, new Intent());
											finish();
										}
									});

								} catch (JSONException e) {
									tishi("出现未知异常");
								}
							}
							break;
					}
				}
				else
				{
					// A non-200 response's body is never read, so it is closed before the failure
					// message is shown.
					response.close();
					tishi("注册失败");
				}
			}
		});
	}

}
